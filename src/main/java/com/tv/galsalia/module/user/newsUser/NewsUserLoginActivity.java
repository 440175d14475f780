/*
 * Hosts NewsUserLoginFragment. KEY_REGISTER is the boolean argument key the fragment checks to
 * open registration straight away when it is first created.
 */
package com.tv.galsalia.module.user.newsUser;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;

/**
 * 登录页面（NewsUserLoginFragment）。带 KEY_REGISTER 为 true 时直接转到注册，注册完成后回到这里登录。
 */
public class NewsUserLoginActivity extends SDActivity {

	public static final String KEY_REGISTER = "register";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(KEY_FRAGMENT, NewsUserLoginFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
