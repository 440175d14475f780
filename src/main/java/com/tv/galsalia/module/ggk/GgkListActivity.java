/*
 * Opens GgkListFragment by writing its class name under KEY_FRAGMENT into this activity's own
 * intent before SDActivity.onCreate runs.
 */
package com.tv.galsalia.module.ggk;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;


/**
 * 刮刮卡列表
 */
public class GgkListActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(KEY_FRAGMENT, GgkListFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
