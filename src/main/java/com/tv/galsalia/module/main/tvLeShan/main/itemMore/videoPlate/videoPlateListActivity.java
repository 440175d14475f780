/*
 * Hosts videoPlateListFragment in main_layout_root after inflating main_layout, and passes the
 * intent extras as arguments; the fragment needs a serializable "VideoPlateMoreModel" among them.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.videoPlate;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

public class videoPlateListActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(this, getSupportFragmentManager(),
				R.id.main_layout_root, videoPlateListFragment.class, null,
				false, getIntent().getExtras());
	}
}
