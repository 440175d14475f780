/*
 * Builds scratch-card requests and parses their replies. Each request method resolves its address
 * with ApiUtil.throughEffectiveHostNet, packs any arguments into a JSONObject and hands both to
 * ApiUtil.doPost, whose reply goes to the caller's handler. The parse methods are then called on
 * the reply text that handler received, turning it into beans with GsonUtil and reporting
 * malformed JSON as SDException. One shared instance holds the application context.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.google.gson.reflect.TypeToken;
import com.tv.galsalia.R;
import com.tv.galsalia.module.ggk.bean.GgkListItem;
import com.tv.galsalia.module.ggk.bean.GgkPrize;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刮刮卡相关请求：列表、取一张卡（刮奖结果）、上报答题结果
 */
public class GgkApi {

	private static GgkApi api;
	private Context context;

	private GgkApi(Context context) {
		this.context = context;
	}

	/**
	 * Creates the shared instance on first call only; later calls ignore their context. Keeping
	 * the application context rather than the caller's means the singleton does not hold on to an
	 * Activity.
	 */
	public static GgkApi getInstance(Context context) {
		if (api == null) {
			api = new GgkApi(context.getApplicationContext());
		}
		return api;
	}

	/**
	 * 刮刮卡列表 {list:[...]}
	 */
	public void getGgkList(Fragment fragment, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_ggk_list);
		ApiUtil.doPost(context, fragment, url, null, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * 取广告 aid 的一张刮刮卡；type 为卡的来源（"0" 焦点图）
	 */
	public void getGgkInfo(Fragment fragment, String aid, String type, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_ggk_info);
		JSONObject obj = new JSONObject();
		try {
			obj.put("aid", aid);
			obj.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * 上报刮奖后的答题结果：right 1 答对 0 答错
	 */
	public void guaClick(Fragment fragment, String useqid, int right, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_gua_click);
		JSONObject obj = new JSONObject();
		try {
			obj.put("useqid", useqid);
			// right is sent as a string, so 1 becomes "1".
			obj.put("right", "" + right);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	public GgkPrize parseGgkInfo(String response) throws SDException {
		return GsonUtil.fromJson(response, GgkPrize.class);
	}

	public ArrayList<GgkListItem> parseGgkList(String response) throws SDException {
		try {
			// Only the list array is handed to Gson; a reply that is not an object or lacks list
			// throws JSONException, which is rewrapped as SDException.
			String list = new JSONObject(response).getJSONArray("list").toString();
			return GsonUtil.fromJson(list, new TypeToken<ArrayList<GgkListItem>>() {
			}.getType());
		} catch (JSONException e) {
			throw new SDException(e);
		}
	}
}
