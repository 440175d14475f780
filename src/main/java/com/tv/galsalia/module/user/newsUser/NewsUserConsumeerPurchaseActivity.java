/*
 * Hosts NewsUserConsumeerPurchaseFragment by naming it under KEY_FRAGMENT in the launching intent
 * before the base activity's onCreate runs.
 */
package com.tv.galsalia.module.user.newsUser;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;

/**
 * 我的订单（NewsUserConsumeerPurchaseFragment）。
 */
public class NewsUserConsumeerPurchaseActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(KEY_FRAGMENT, NewsUserConsumeerPurchaseFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
