/*
 * Activity that shows countyStyleMainFraagment in main_layout_root and hands its own intent extras
 * to FragmentUtils.showFragment.
 */
package com.tv.galsalia.module.videoMain.countyStyle;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

public class countyStyleMainActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_layout);
		// The grid base fragment reads "video_type" from this activity's intent, so the extras
		// must carry that key for the fragment to start.
		FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root,
				countyStyleMainFraagment.class,null, false, getIntent().getExtras());		
	}

}
