/*
 * Keeps one lazily created BackendApi bound to an application context and uses it to post the
 * backend request to a host given by the caller. Static helpers parse the returned menu JSON into
 * MenuItem lists. They accept either an object holding a "funct" array or a bare array, and map
 * items with Gson. They then re-read the raw array to attach each item's flagimg_a entries as
 * string maps.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendApi {

	protected Context context;
	private static BackendApi api;

	private BackendApi(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Only the first call's context is kept and later arguments are ignored. The application
	 * context is preferred when it is available.
	 */
	public static BackendApi getInstance(final Context context) {
		Context c = context;
		if (api == null) {
			if (context.getApplicationContext() != null) {
				c = context.getApplicationContext();
			}
			api = new BackendApi(c);
		}
		return api;
	}

	/**
	 * Posts only the default fields, under the 20 second GET timeout rather than the POST default,
	 * to host_url plus R.string.url_get_backend.
	 */
	public void getBackend(Fragment fragment, String host_url,
			TVHttpResponseHandler responseHandler) {
		String url = host_url
				+ context.getResources().getString(R.string.url_get_backend);
		ApiUtil.doPost(context, fragment, url, null, null,
				ApiUtil.DEFAULT_TIMEOUT_GET, responseHandler);
	}

	/**
	 * Uses the "funct" array when the data is an object holding one. Otherwise, including when the
	 * data is not an object at all, it parses the whole string as the array.
	 */
	public static ArrayList<MenuItem> paserHomeMenus(String data_backend)
			throws SDException, JSONException {
		ArrayList<MenuItem> arr;
		try {
			JSONObject obj = new JSONObject(data_backend);
			if (obj.has("funct")) {
				arr = paserHomeMenu(new JSONObject(data_backend).getJSONArray(
						"funct").toString());
			} else {
				arr = paserHomeMenu(data_backend);
			}
		} catch (JSONException e) {
			arr = paserHomeMenu(data_backend);
		}
		return arr;
	}

	/**
	 * Relies on Gson's list and the raw JSONArray having the same order, so index i refers to the
	 * same item in both. For item 2 with two ads, arr.get(2) receives two maps holding ad_log,
	 * ad_url and img, each missing field stored as "".
	 */
	private static ArrayList<MenuItem> paserHomeMenu(String data_menu)
			throws SDException, JSONException {
		ArrayList<MenuItem> arr = GsonUtil.fromJson(data_menu,
				new TypeToken<ArrayList<MenuItem>>() {
				}.getType());
		JSONArray array = new JSONArray(data_menu);
		JSONObject obj_;
		JSONObject obj;
		for (int i = 0; i < array.length(); i++) {
			obj_ = array.getJSONObject(i);
			if (obj_.has("flagimg_a")) {
				JSONArray array_ad = array.getJSONObject(i).getJSONArray(
						"flagimg_a");
				HashMap<String, String>[] arr_ad = new HashMap[array_ad.length()];
				for (int j = 0; j < array_ad.length(); j++) {
					obj = array_ad.getJSONObject(j);
					arr_ad[j] = new HashMap<String, String>();
					arr_ad[j].put("ad_log", JSONUitls.getString(obj, "ad_log",
							""));
					arr_ad[j].put("ad_url", JSONUitls
							.getString(obj, "ad_url", ""));
					arr_ad[j].put("img", JSONUitls.getString(obj, "img", ""));
				}
				arr.get(i).setFlagimg_a_2(arr_ad);
			}
		}
		return arr;
	}
}
