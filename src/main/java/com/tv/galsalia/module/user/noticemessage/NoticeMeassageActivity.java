/*
 * Shows the user's short-message list by hosting LastNoticeFragment in the shared SDActivity
 * shell. The title and list URL go in as arguments before the base onCreate.
 */
package com.tv.galsalia.module.user.noticemessage;

import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.lastnotice.LastNoticeFragment;

/**
 * 短信息（LastNoticeFragment 的列表）。
 */
public class NoticeMeassageActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes resource ids rather than resolved strings, so the title and URL are looked up
		// from them later.
		getIntent().putExtras(LastNoticeFragment.createArguments(R.string.user_msg_title, R.string.url_user_msg_list));
		getIntent().putExtra(KEY_FRAGMENT, LastNoticeFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
