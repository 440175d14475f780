/*
 * Hosts OnDemandListViewListFragment in the main_layout_root container and hands it the launching
 * intent's extras ("c_id", "c_name", "type", "isLive") as its arguments, so it knows which column
 * to load.
 */
package com.tv.galsalia.module.videoMain.wonderfulprogram.OnDemand;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

public class OnDemandListViewListActivity extends BasicActivity {

    @Override
    protected Context getUmengContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.main_layout);
        FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root, OnDemandListViewListFragment.class, null, false, getIntent().getExtras());
    }
}
