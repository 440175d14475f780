/*
 * Shows the coin record list. It hands LastNoticeFragment the title and list URL resource ids as
 * arguments, storing them and KEY_FRAGMENT in the launching intent before super.onCreate.
 */
package com.tv.galsalia.module.user.coinchanged;

import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.lastnotice.LastNoticeFragment;

/**
 * 金币记录（LastNoticeFragment 的列表）。
 */
public class CoinChangedListActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtras(LastNoticeFragment.createArguments(R.string.user_coin_record_title, R.string.url_user_coin_list));
		getIntent().putExtra(KEY_FRAGMENT, LastNoticeFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
