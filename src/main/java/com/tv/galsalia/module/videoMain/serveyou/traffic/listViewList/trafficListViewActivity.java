/*
 * Hosts the traffic video list: it inflates the shared main layout and places a
 * trafficListViewFragment in its root, handing over the intent extras (r_id, r_name,
 * trafficItemmList, isLive) as its arguments.
 */
package com.tv.galsalia.module.videoMain.serveyou.traffic.listViewList;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

/**路况直播
 */
public class trafficListViewActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout);

		FragmentUtils.showFragment(trafficListViewActivity.this, getSupportFragmentManager(), R.id.main_layout_root,
				trafficListViewFragment.class, null, false, getIntent().getExtras());
	}
}
