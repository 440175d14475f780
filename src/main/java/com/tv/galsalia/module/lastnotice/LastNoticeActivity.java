/*
 * Opens LastNoticeFragment for the user's notices. It adds the title and URL resource ids as
 * extras, names the fragment in KEY_FRAGMENT, and only then lets the base activity create.
 */
package com.tv.galsalia.module.lastnotice;

import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;

/**
 * 我的消息（LastNoticeFragment）。
 */
public class LastNoticeActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Adds the title_id and url_id keys that LastNoticeFragment reads back through
		// getArguments().
		getIntent().putExtras(LastNoticeFragment.createArguments(R.string.user_notice_title, R.string.url_user_notice_list));
		getIntent().putExtra(KEY_FRAGMENT, LastNoticeFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
