/*
 * Opens the coin-shaking screen by naming YaojinbiFragment as the fragment for the shared
 * SDActivity.
 */
package com.tv.galsalia.module.yaojinbi;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;


/**
 * 摇金币（菜单 101）
 */
public class YaojinbiActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(KEY_FRAGMENT, YaojinbiFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
