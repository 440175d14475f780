/*
 * Opens the yaoshen web page in the shared SDActivity shell. WebNewsYaoShenFragment gets the title
 * and the host-resolved URL as arguments before the base onCreate.
 */
package com.tv.galsalia.module.yaoshen.ui;

import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.web.WebNewsYaoShenFragment;
import com.tv.galsalia.net.ApiUtil;

/**
 * 摇神（菜单 10602），网页，右上角为规则页
 */
public class YaoshenMainActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String url = ApiUtil.throughEffectiveHostNet(this, R.string.url_webyaoshen);
		// Uses the same argument layout as the other web screens: title, URL, false, then three
		// nulls.
		getIntent().putExtras(WebNewsYaoShenFragment.createArguments(getString(R.string.yaoshen_title), url, false, null, null, null));
		getIntent().putExtra(KEY_FRAGMENT, WebNewsYaoShenFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
