/*
 * Hosts the FM station list by inflating main_layout and placing musicFMMoreListFragment into
 * main_layout_root. The launching Intent's extras are handed over as that fragment's arguments.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

/**
 * 首页音乐电台更多栏目
 */
public class musicFMMoreActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_layout);
        // getExtras may be null, so the fragment then receives no arguments.
        FragmentUtils.showFragment(this, this.getSupportFragmentManager(), R.id.main_layout_root, musicFMMoreListFragment.class, null, false, getIntent().getExtras());
    }

    @Override
    protected Context getUmengContext() {
        return this;
    }
}
