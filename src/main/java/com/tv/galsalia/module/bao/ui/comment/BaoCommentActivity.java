/*
 * Reuses SDActivity's hosting by naming BaoCommentFragment in its own intent; the caller's extras
 * become that fragment's arguments.
 */
package com.tv.galsalia.module.bao.ui.comment;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;


/**
 * 评论爆料：bao=1 和 id 评论这条爆料，bao=2 再加 pid、r_uid、r_name 回复一条评论
 */
public class BaoCommentActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, which reads KEY_FRAGMENT and then removes it.
		getIntent().putExtra(KEY_FRAGMENT, BaoCommentFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
