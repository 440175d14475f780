/*
 * Posts the live-TV requests through ApiUtil.doPost with the default GET timeout: livelist with no
 * body, clickLiveVido with the channel id in a JSONObject. Replies reach the caller's handler; one
 * lazily built instance holds the application context.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.tv.galsalia.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机电视请求：频道列表（回复是频道数组）和频道点击统计。回复交给传入的 handler。
 */
public class LiveTVApi {

	private static LiveTVApi api;
	protected Context context;

	private LiveTVApi(Context context) {
		this.context = context;
	}

	public static LiveTVApi getInstance(Context context) {
		if (api == null) {
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new LiveTVApi(context);
		}
		return api;
	}

	/**
	 * Posts a null body, so only the address selects what comes back.
	 */
	public void livelist(Fragment fragment, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_livetv_list);
		ApiUtil.doPost(context, fragment, url, null, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * 点击一个频道，服务器的点击数加一
	 */
	public void clickLiveVido(String id, Fragment fragment, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_livetv_click);
		JSONObject obj = new JSONObject();
		try {
			// The id goes as a string, exactly as passed in.
			obj.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}
}
