/*
 * Requests for the news edition: getInformation forwards unchanged to TVLsApi with this instance's
 * context, and searchNews posts its own JSONObject through ApiUtil.doPost. getInstance swaps in
 * the latest application context on each call, so both paths use it.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.tv.galsalia.R;
import com.tv.galsalia.module.net.TVLsApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯版的请求：新闻频道与栏目（与 TVLsApi.getInformation 相同）、按栏目搜索新闻
 */
public class TV4Api {

	private static TV4Api api;
	protected Context context;

	private TV4Api(Context context) {
		this.context = context;
	}

	/** The one instance, holding the application's context (the latest one given, for a new run of the app). */
	public static TV4Api getInstance(Context context) {
		if (context.getApplicationContext() != null) {
			context = context.getApplicationContext();
		}
		if (api == null) {
			api = new TV4Api(context);
		}
		api.context = context;
		return api;
	}

	public void getInformation(Fragment fragment, int focus, int info, int weather, String tid, String p, String sign,
			TVHttpResponseHandler responseHandler) {
		// All arguments pass straight through; this class adds nothing to the request.
		TVLsApi.getInstance(context).getInformation(fragment, focus, info, weather, tid, p, sign, responseHandler);
	}

	/**
	 * 搜索新闻 {news_plate, p}；type_id 为空时搜索全部栏目
	 */
	public void searchNews(String type_id, String key, String p, Fragment fragment, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_search_news);
		JSONObject obj = new JSONObject();
		try {
			// An empty type_id is still sent as ""; a null one is left out of the body, since put
			// with null removes the key.
			obj.put("type_id", type_id);
			obj.put("key", key);
			obj.put("p", p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}
}
