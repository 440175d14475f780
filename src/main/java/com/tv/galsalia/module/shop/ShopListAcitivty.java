/*
 * Shows the shop list page in a WebNewsFragment. The host-resolved shop URL and the title go into
 * the launching intent's extras, and all of them are set before super.onCreate so they are in
 * place when the base onCreate runs.
 */
package com.tv.galsalia.module.shop;

import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.web.WebNewsFragment;
import com.tv.galsalia.net.ApiUtil;

/**
 * 商城（菜单 103）
 */
public class ShopListAcitivty extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String url = ApiUtil.throughEffectiveHostNet(this, R.string.url_shop_web);
		getIntent().putExtras(WebNewsFragment.createArguments(getString(R.string.tvhome_titletext_two), url, false, null, null));
		getIntent().putExtra(KEY_FRAGMENT, WebNewsFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
