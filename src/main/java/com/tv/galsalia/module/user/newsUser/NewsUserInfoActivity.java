/*
 * Hosts NewsUserInfoFragment for a logged-in user. Because no phonenum argument is added, the
 * fragment loads and edits the saved profile.
 */
package com.tv.galsalia.module.user.newsUser;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;

/**
 * 个人资料页面（NewsUserInfoFragment）。
 */
public class NewsUserInfoActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(KEY_FRAGMENT, NewsUserInfoFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
