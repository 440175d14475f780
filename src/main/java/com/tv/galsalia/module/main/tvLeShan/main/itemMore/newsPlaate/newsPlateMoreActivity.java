/*
 * Hosts newsPlateMoreFragment in main_layout_root after inflating main_layout, and passes the
 * launching intent's extras to it as fragment arguments, which is where the fragment reads "tid".
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.newsPlaate;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

public class newsPlateMoreActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(this, getSupportFragmentManager(),
				R.id.main_layout_root, newsPlateMoreFragment.class, null,
				false, getIntent().getExtras());
	}
}
