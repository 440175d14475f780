/*
 * Hosts the second-level list for one industry star. onCreate puts an industryStarTwoListFragment
 * into main_layout's root and forwards the intent extras, which carry the "industrystarInfo" entry
 * set by the first-level list.
 */
package com.tv.galsalia.module.videoMain.industrystar.twoListViewList;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

/**
 * 行业明星二级list的Activity
 */

public class industryStarTwoListActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return industryStarTwoListActivity.this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(industryStarTwoListActivity.this,
		        getSupportFragmentManager(), R.id.main_layout_root,
		        industryStarTwoListFragment.class, null, false,
		        getIntent().getExtras());
	}
	
}
