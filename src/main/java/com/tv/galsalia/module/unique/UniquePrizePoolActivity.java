/*
 * Opens the unique surprise's prize pool web page in a WebDefFragment, titled unique_head_right,
 * with the host-resolved URL. The arguments and KEY_FRAGMENT go into the intent before
 * super.onCreate.
 */
package com.tv.galsalia.module.unique;

import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.net.ApiUtil;

/**
 * 唯一惊喜的奖池页
 */
public class UniquePrizePoolActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String url = ApiUtil.throughEffectiveHostNet(this, R.string.url_unique_prize_pool);
		getIntent().putExtras(WebDefFragment.createArguments(getString(R.string.unique_head_right), url, false, null, null, null));
		getIntent().putExtra(KEY_FRAGMENT, WebDefFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
