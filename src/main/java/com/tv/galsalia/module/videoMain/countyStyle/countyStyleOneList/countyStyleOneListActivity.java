/*
 * Hosts the first-level county-style list by inflating main_layout and placing
 * countyStyleOneListFrament in its root container, with the launching intent's extras handed over
 * as the fragment's arguments.
 */
package com.tv.galsalia.module.videoMain.countyStyle.countyStyleOneList;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

public class countyStyleOneListActivity extends BasicActivity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		
		FragmentUtils.showFragment(this, getSupportFragmentManager(),R.id.main_layout_root, countyStyleOneListFrament.class, null, false, getIntent().getExtras());
	}
	
	@Override
	protected Context getUmengContext()
	{
		return countyStyleOneListActivity.this;
	}
}
