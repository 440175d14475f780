/*
 * Sends the shake-for-coins request: yao posts no body to the url_yaojinbi address through
 * ApiUtil.doPost with the default GET timeout, and the caller's handler receives the reply. One
 * lazily created instance holds the application context.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.tv.galsalia.R;

/**
 * 摇金币：摇一次，后台给出摇到的金币 {status, gold, coin, msg}
 */
public class YaojinbiApi {

	private static YaojinbiApi api;
	private Context context;

	private YaojinbiApi(Context context) {
		this.context = context;
	}

	public static YaojinbiApi getInstance(Context context) {
		if (api == null) {
			api = new YaojinbiApi(context.getApplicationContext());
		}
		return api;
	}

	public void yao(Fragment fragment, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_yaojinbi);
		ApiUtil.doPost(context, fragment, url, null, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}
}
