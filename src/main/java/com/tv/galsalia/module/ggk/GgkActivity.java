package com.tv.galsalia.module.ggk;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.leshanGGK.LeShanGgkFragment;

/**
 * 刮一张刮刮卡（焦点图 5），启动时的附加数据即 LeShanGgkFragment 的参数
 */
public class GgkActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(KEY_FRAGMENT, LeShanGgkFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
