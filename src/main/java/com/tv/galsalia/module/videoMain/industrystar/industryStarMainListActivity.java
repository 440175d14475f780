/*
 * Shows the same industry-star list as industryStarActivity. onCreate fills main_layout's root
 * container with an industryStarMainListFragment and passes along the intent's extras.
 * getUmengContext hands the activity itself to the base class.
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

public class industryStarMainListActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return industryStarMainListActivity.this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置交给Fragment管理
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(industryStarMainListActivity.this,
		        getSupportFragmentManager(), R.id.main_layout_root,
		        industryStarMainListFragment.class, null, false,
		        getIntent().getExtras());
	}
	
}
