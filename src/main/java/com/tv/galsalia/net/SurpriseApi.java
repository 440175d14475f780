/*
 * Fetches the surprise-style lists and parses them: getSurList posts to whichever address resource
 * it is given, getKingList is getSurList with the fixed url_king_list address, and parseSurprise
 * reads the list array from the reply text the handler received.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.google.gson.reflect.TypeToken;
import com.tv.galsalia.R;
import com.tv.galsalia.module.surprise.bean.SurpriseListItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有惊喜的列表：惊喜、风行榜、追踪唱（各自的地址）和金色传说，回复都是 {list:[...]}
 */
public class SurpriseApi {

	private static SurpriseApi api;
	private Context context;

	private SurpriseApi(Context context) {
		this.context = context;
	}

	public static SurpriseApi getInstance(Context context) {
		if (api == null) {
			api = new SurpriseApi(context.getApplicationContext());
		}
		return api;
	}

	/**
	 * url_res is a string resource id, not a URL; ApiUtil.throughEffectiveHostNet resolves it.
	 */
	public void getSurList(int url_res, Fragment fragment, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, url_res);
		ApiUtil.doPost(context, fragment, url, null, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	public void getKingList(Fragment fragment, TVHttpResponseHandler handler) {
		getSurList(R.string.url_king_list, fragment, handler);
	}

	public ArrayList<SurpriseListItem> parseSurprise(String response) throws SDException {
		try {
			// A reply without a list array throws JSONException, rethrown as SDException so
			// callers handle one exception type.
			String list = new JSONObject(response).getJSONArray("list").toString();
			return GsonUtil.fromJson(list, new TypeToken<ArrayList<SurpriseListItem>>() {
			}.getType());
		} catch (JSONException e) {
			throw new SDException(e);
		}
	}
}
