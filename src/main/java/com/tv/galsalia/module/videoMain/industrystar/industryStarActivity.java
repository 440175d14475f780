/*
 * Hosts the industry-star list screen. On creation it inflates the shared main_layout container
 * and places an industryStarMainListFragment in its root. The launching intent's extras are passed
 * on to that fragment.
 */
package com.tv.galsalia.module.videoMain.industrystar;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

/**
 * 行业明星list的Activity
 */

public class industryStarActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return industryStarActivity.this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置交给Fragment管理
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(industryStarActivity.this,
		        getSupportFragmentManager(), R.id.main_layout_root,
		        industryStarMainListFragment.class, null, false,
		        getIntent().getExtras());
	}
	
}
