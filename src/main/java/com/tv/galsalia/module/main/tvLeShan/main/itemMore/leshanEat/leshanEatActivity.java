/*
 * Opens the eat section on the shared main_layout. onCreate shows a leshanEatFragment inside
 * main_layout_root and passes along the launching intent's extras; the fragment then looks up a
 * "tid" in its arguments.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.leshanEat;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;

import galsalia.tv.lstv.R;

/**
 * 乐山吃遍乐山
 * 
 */
public class leshanEatActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root, leshanEatFragment.class, null,
				false, getIntent().getExtras());
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}


}
