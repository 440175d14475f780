/*
 * Sends the home-screen requests: each method looks up its address by string resource through
 * ApiUtil.throughEffectiveHostNet and posts it with ApiUtil.doPost and the default GET timeout,
 * passing the caller's Fragment and handler along. Only focusClickGetCoin carries a body, a
 * JSONObject of its three arguments; the others post none. All calls share one lazily created
 * instance.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.tv.galsalia.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页相关请求：首页数据、焦点图点击上报、金币数、签到、版本检查。回复交给传入的 handler。
 */
public class HomeApi {

	private static HomeApi api;
	protected Context context;

	private HomeApi(Context context) {
		this.context = context;
	}

	public static HomeApi getInstance(Context context) {
		if (api == null) {
			// The application context is preferred so the singleton does not hold an Activity;
			// when there is none, the caller's context is kept as is.
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new HomeApi(context);
		}
		return api;
	}

	/**
	 * 获取首页数据
	 */
	public void getIndex(Fragment fragment, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.ls_url_get_index);
		ApiUtil.doPost(context, fragment, url, null, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * 焦点图点击上报（效果统计，有金币的焦点图同时加金币）
	 */
	public void focusClickGetCoin(Fragment fragment, String fid, String is_coin, String kd, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_focus_click_get_coin);
		JSONObject obj = new JSONObject();
		try {
			// Values are sent as given; a null value leaves its key out, since JSONObject.put with
			// null removes the mapping.
			obj.put("fid", fid);
			obj.put("is_coin", is_coin);
			obj.put("kd", kd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * 获取金币数和系统消息数 {coin, sysmsg}
	 */
	public void getCoin(Fragment fragment, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_get_coin);
		ApiUtil.doPost(context, fragment, url, null, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * 每日签到 {gold, coin}
	 */
	public void sign(Fragment fragment, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_sign);
		ApiUtil.doPost(context, fragment, url, null, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * 检查版本更新 {ver, durl, msg}
	 */
	public void appUpdateCheck(Fragment fragment, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_app_update_check);
		ApiUtil.doPost(context, fragment, url, null, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}
}
