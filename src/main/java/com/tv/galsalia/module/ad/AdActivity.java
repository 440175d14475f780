/*
 * Hosts AdFragment in main_layout_root and passes the start intent's extras unchanged as its
 * arguments; on recreation the restored fragment is kept instead of adding another.
 */
package com.tv.galsalia.module.ad;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 广告页：AdFragment 轮播 ad_url 的图片，之后打开 to_clas。
 */
public class AdActivity extends BasicActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		if (savedInstanceState == null)
			FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root, AdFragment.class, null,
					false, getIntent().getExtras());
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
