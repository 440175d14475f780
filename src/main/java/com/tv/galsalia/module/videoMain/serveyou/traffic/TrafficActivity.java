/*
 * Shows the traffic screen by inflating the shared main layout and placing a TrafficFragment in
 * its root, passing the intent extras on as the fragment's arguments.
 */
package com.tv.galsalia.module.videoMain.serveyou.traffic;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

public class TrafficActivity extends BasicActivity{

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout);

		// The extras must hold real_id and title, which the fragment reads.
		FragmentUtils.showFragment(TrafficActivity.this, getSupportFragmentManager(), R.id.main_layout_root, TrafficFragment.class, null, false, getIntent().getExtras());
	}

}
