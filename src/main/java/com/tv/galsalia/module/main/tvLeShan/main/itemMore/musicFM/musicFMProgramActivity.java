/*
 * Hosts musicFMProgramFragment in main_layout_root. The launching Intent's extras become its
 * arguments, so the "MusicPlatelRadioModel" extra set by the station list arrives there unchanged.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

/**
 * 音乐播放FM更多节目
 */
public class musicFMProgramActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_layout);
        FragmentUtils.showFragment(this, this.getSupportFragmentManager(), R.id.main_layout_root, musicFMProgramFragment.class, null, false, getIntent().getExtras());
    }

    @Override
    protected Context getUmengContext() {
        return this;
    }
}
