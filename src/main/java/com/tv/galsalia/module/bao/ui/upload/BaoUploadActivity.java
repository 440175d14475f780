/*
 * Opens BaoUploadFragment by writing its class name under KEY_FRAGMENT into this activity's own
 * intent before SDActivity.onCreate. BFragment's right header button starts this activity.
 */
package com.tv.galsalia.module.bao.ui.upload;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;

/**
 * 发布爆料（爆料列表的右上角）
 */
public class BaoUploadActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(KEY_FRAGMENT, BaoUploadFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
