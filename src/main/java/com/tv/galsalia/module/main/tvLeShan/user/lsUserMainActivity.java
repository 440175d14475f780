/*
 * Hosts the user main screen. It sets the shared main layout and places lsUserMainFragment into
 * its root container. The launching intent's extras become the fragment's arguments.
 */
package com.tv.galsalia.module.main.tvLeShan.user;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

public class lsUserMainActivity extends BasicActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        FragmentUtils.showFragment(this, getSupportFragmentManager(),
                R.id.main_layout_root, lsUserMainFragment.class, null, false,
                getIntent().getExtras());
    }

    @Override
    protected Context getUmengContext() {
        return this;
    }
}
