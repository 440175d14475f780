/*
 * Hosts UniqueFragment by naming it under KEY_FRAGMENT in the launching intent before the base
 * onCreate runs.
 */
package com.tv.galsalia.module.unique;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;


/**
 * 唯一惊喜（菜单 10603）
 */
public class UniqueActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(KEY_FRAGMENT, UniqueFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
