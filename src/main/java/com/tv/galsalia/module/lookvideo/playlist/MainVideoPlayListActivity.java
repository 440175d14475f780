/*
 * Hosts MainVideoPlayListFragment in main_layout_root and passes the launch extras straight
 * through as its arguments. The fragment is shown on every onCreate.
 */
package com.tv.galsalia.module.lookvideo.playlist;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 一个栏目的视频列表：MainVideoPlayListFragment，参数为启动时的 extras（pid, aName, idx）。
 */
public class MainVideoPlayListActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root,
				MainVideoPlayListFragment.class, null, false, getIntent().getExtras());
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
