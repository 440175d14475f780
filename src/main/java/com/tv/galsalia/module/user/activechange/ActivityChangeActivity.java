/*
 * Shows the offline activity list. It hands LastNoticeFragment the title and list URL resource ids
 * as arguments, storing them and KEY_FRAGMENT in the launching intent before super.onCreate.
 */
package com.tv.galsalia.module.user.activechange;

import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.lastnotice.LastNoticeFragment;

/**
 * 线下活动（LastNoticeFragment 的列表）。
 */
public class ActivityChangeActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtras(LastNoticeFragment.createArguments(R.string.user_activity_title, R.string.url_user_activity_list));
		getIntent().putExtra(KEY_FRAGMENT, LastNoticeFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
