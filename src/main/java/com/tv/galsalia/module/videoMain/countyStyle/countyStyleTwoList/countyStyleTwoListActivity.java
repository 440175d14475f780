/*
 * Hosts the second-level county-style list by inflating main_layout and placing
 * countyStyleTwoListFragment in its root container, passing the intent extras (r_id, r_name,
 * isLive from the first-level list) as fragment arguments.
 */
package com.tv.galsalia.module.videoMain.countyStyle.countyStyleTwoList;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

public class countyStyleTwoListActivity extends BasicActivity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		
		FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root, countyStyleTwoListFragment.class, null, false, getIntent().getExtras());
	}
	
	@Override
	protected Context getUmengContext()
	{
		return countyStyleTwoListActivity.this;
	}
	
}
