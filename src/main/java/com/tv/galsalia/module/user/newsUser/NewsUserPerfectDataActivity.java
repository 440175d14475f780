/*
 * Hosts NewsUserInfoFragment for the after-registration step. The caller must supply phonenum and
 * pswd, otherwise the fragment runs in profile mode.
 */
package com.tv.galsalia.module.user.newsUser;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;

/**
 * 注册后完善资料（NewsUserInfoFragment，带 phonenum 和 pswd）。
 */
public class NewsUserPerfectDataActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(KEY_FRAGMENT, NewsUserInfoFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
