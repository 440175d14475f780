/*
 * Opens the shipping-address web page for the logged-in user inside the shared single-fragment
 * activity. It builds the page URL, stores it as WebDefFragment arguments on the launching intent,
 * names the fragment class, and only then hands control to SDActivity.
 */
package com.tv.galsalia.module.user.newsUser;

import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.sharedata.UserDataUtils;

/**
 * 收货地址：后台的收货地址网页（WebDefFragment），地址带上用户的 uid。
 */
public class NewsUserShippingAddressActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The uid is appended with no separator, so the resource URL must already end exactly
		// where the uid belongs.
		String url = ApiUtil.throughEffectiveHostNet(this, R.string.url_user_shipping_address)
				+ new UserDataUtils(this).getUid();
		getIntent().putExtras(WebDefFragment.createArguments(getString(R.string.user_shipping_address_title), url,
				false, null, null, null));
		getIntent().putExtra(KEY_FRAGMENT, WebDefFragment.class.getName());
		// Every extra is placed on the intent before super.onCreate, so the base class can already
		// find them when it runs.
		super.onCreate(savedInstanceState);
	}
}
