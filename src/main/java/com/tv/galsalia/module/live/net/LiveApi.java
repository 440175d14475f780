/*
 * Sends the live-stream HTTP requests through ApiUtil from one shared instance holding an
 * application context. Each request resolves its endpoint from a string resource with
 * ApiUtil.throughEffectiveHostNet and posts with a 20000 timeout, handing results to the caller's
 * TVHttpResponseHandler.
 */
package com.tv.galsalia.module.live.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播相关网络请求
 */
public class LiveApi {
	protected Context context;
	private static LiveApi api;
	
	/**
	 * 单例模式。
	 */
	private LiveApi(Context context) {
		this.context = context;
	}
	
	public static LiveApi getInstance(Context context) {
		// Created lazily on the first call and not synchronized; later calls ignore their context
		// argument.
		if (api == null) {
			// Keeps the application context so a passed Activity isn't held by the singleton,
			// falling back to the given context if there is none.
			Context app_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			api = new LiveApi(app_context);
		}
		return api;
	}
	
	public void getLiveInfo(Fragment fragment, String id, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_ls_live_info);
        JSONObject obj = new JSONObject();
        try {
			obj.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
			String err = StringUtil.getStringByID(context, galsalia.tv.lstv.R.string.get_data_err);
			Throwable throwable = new Throwable(err);
			responseHandler.onFailure(40002, null, "", throwable);
		}
        ApiUtil.doPost(context, fragment, url, obj, null, 20000, responseHandler);
	}
	
	public void getLiveList(Fragment fragment, TVHttpResponseHandler responseHandler) {
        String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_ls_live_list);
        // The list request sends no body.
        ApiUtil.doPost(context, fragment, url, null, null, 20000, responseHandler);
	}
}
