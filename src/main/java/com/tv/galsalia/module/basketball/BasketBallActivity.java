/*
 * Opens a web page in WebDefFragment. It resolves the basketball URL resource through
 * ApiUtil.throughEffectiveHostNet and puts WebDefFragment.createArguments output, with the
 * basketball title, into its own intent. It then names the fragment under KEY_FRAGMENT, all before
 * SDActivity.onCreate runs.
 */
package com.tv.galsalia.module.basketball;

import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.net.ApiUtil;

/**
 * 篮球运动（菜单 10604），网页游戏
 */
public class BasketBallActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String url = ApiUtil.throughEffectiveHostNet(this, R.string.url_basketball);
		getIntent().putExtras(WebDefFragment.createArguments(getString(R.string.basketball_title), url, false, null, null, null));
		getIntent().putExtra(KEY_FRAGMENT, WebDefFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
