/*
 * Hosts the scenic video list: it sets the shared main layout and shows a scenicListViewFragment
 * in its root container, passing the launching intent's extras, from which the fragment reads s_id
 * and s_name.
 */
package com.tv.galsalia.module.videoMain.serveyou.scenicSpot.listViewList;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

public class scenicListViewActivity extends BasicActivity {

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root, scenicListViewFragment.class, null, false , getIntent().getExtras());
	}
	
}
