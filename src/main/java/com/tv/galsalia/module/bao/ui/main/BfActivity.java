/*
 * Opens BFragment by writing its class name under KEY_FRAGMENT into this activity's own intent
 * before SDActivity.onCreate runs.
 */
package com.tv.galsalia.module.bao.ui.main;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;

/**
 * 爆料列表（菜单 112）
 */
public class BfActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(KEY_FRAGMENT, BFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
