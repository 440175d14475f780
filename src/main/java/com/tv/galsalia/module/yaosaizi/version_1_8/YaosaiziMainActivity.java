/*
 * Opens the dice screen by putting YaosaiziDemoFragment's class name on the intent before the
 * SDActivity base runs.
 */
package com.tv.galsalia.module.yaosaizi.version_1_8;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.yaosaizi.demo.YaosaiziDemoFragment;

/**
 * 摇骰子（菜单 10601）
 */
public class YaosaiziMainActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(KEY_FRAGMENT, YaosaiziDemoFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
