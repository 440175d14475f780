/*
 * Opens one shop item as a web page. It builds the item URL from the host-resolved base plus the
 * shop_pid extra, so a missing extra appends the text null. It then puts the title, URL and
 * WebNewsFragment as KEY_FRAGMENT into its own intent before the base onCreate runs.
 */
package com.tv.galsalia.module.shop;

import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.web.WebNewsFragment;
import com.tv.galsalia.net.ApiUtil;

/**
 * 商城的一件商品（焦点图 6，附加数据 shop_pid）
 */
public class ShopDetailAcitvity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String url = ApiUtil.throughEffectiveHostNet(this, R.string.url_shop_detail) + getIntent().getStringExtra("shop_pid");
		getIntent().putExtras(WebNewsFragment.createArguments(getString(R.string.tvhome_titletext_two), url, false, null, null));
		getIntent().putExtra(KEY_FRAGMENT, WebNewsFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
