/*
 * Opens one of four video list screens, chosen by the integer extra "video_type". That integer is
 * used as an index into VideoType's declaration order; for example, 2 selects COUNTY_STYLE and
 * shows countyStyleMainFraagment. The intent's whole extras bundle is passed to
 * FragmentUtils.showFragment together with the fragment class.
 */
package com.tv.galsalia.module.videoMain;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;
import com.tv.galsalia.module.videoMain.countyStyle.countyStyleMainFraagment;
import com.tv.galsalia.module.videoMain.industrystar.industryStarMainListFragment;
import com.tv.galsalia.module.videoMain.serveyou.ServeYouFragment;
import com.tv.galsalia.module.videoMain.wonderfulprogram.WonderfulProgramJumpManageFragment;

import galsalia.tv.lstv.R;

public class videoJumpManageActivity extends BasicActivity {
	private int mVideoType;
	/**
	 * 0 : 服务你
	 * 1 : 精彩节目
	 * 2 : 县市风采
	 * 3 : 产业之星
	 */
	
	public enum VideoType {
		SERVE_YOU,
		WONDERFUL_PROGRAM,
		COUNTY_STYLE,
		INDUSTRY_STAR
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		
		// The fragment is added only on a first start; after recreation the fragment manager
		// restores it, and adding it again would stack a second copy.
		if (savedInstanceState == null)
			initFragment();
	}
	/**
	 * 跳转下一层
	 ********/
	private void initFragment() {
		// The intent must carry extras, or getExtras() returns null and this line throws. A
		// missing key reads as 0, which selects SERVE_YOU.
		mVideoType = getIntent().getExtras().getInt("video_type");
		// Any value outside 0–3 throws ArrayIndexOutOfBoundsException.
		VideoType videoType = VideoType.values()[mVideoType];
		switch (videoType) {
		case SERVE_YOU:
			FragmentUtils.showFragment(this, getSupportFragmentManager(),
					R.id.main_layout_root, ServeYouFragment.class, null, false,getIntent().getExtras());
			break;
		case WONDERFUL_PROGRAM:
			FragmentUtils.showFragment(this, getSupportFragmentManager(),
					R.id.main_layout_root, WonderfulProgramJumpManageFragment.class, null, false,getIntent().getExtras());
			break;
		case COUNTY_STYLE:
			FragmentUtils.showFragment(this, getSupportFragmentManager(),
					R.id.main_layout_root, countyStyleMainFraagment.class, null, false,getIntent().getExtras());
			break;
		case INDUSTRY_STAR:
			FragmentUtils.showFragment(this, getSupportFragmentManager(),
					R.id.main_layout_root, industryStarMainListFragment.class, null, false,getIntent().getExtras());
			break;
		}
	}
	
	@Override
	protected Context getUmengContext() {
		return this;
	}
}
