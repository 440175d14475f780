/*
 * Opens the past-events web page in a WebDefFragment. The URL is the host-resolved base with the
 * oldtype extra appended, so a missing oldtype appends the text null. All extras are written
 * before super.onCreate.
 */
package com.tv.galsalia.module.surprise;

import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.net.ApiUtil;

/**
 * 往期惊喜，oldtype 1 惊喜 2 金色传说
 */
public class PastEventsActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String url = ApiUtil.throughEffectiveHostNet(this, R.string.url_past_events) + getIntent().getStringExtra("oldtype");
		getIntent().putExtras(WebDefFragment.createArguments(getString(R.string.past_events_title), url, false, null, null, null));
		getIntent().putExtra(KEY_FRAGMENT, WebDefFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
