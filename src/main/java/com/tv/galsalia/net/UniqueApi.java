/*
 * Fetches the guessing game's current round and submits a guess through ApiUtil.doPost, then turns
 * the round reply, once the handler has it, into a Unique bean. One lazily created instance holds
 * the application context.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.module.unique.bean.Unique;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唯一惊喜（天天爱猜）：当期数据和提交竞猜数字 {status, msg}
 */
public class UniqueApi {

	private static UniqueApi api;
	private Context context;

	private UniqueApi(Context context) {
		this.context = context;
	}

	public static UniqueApi getInstance(Context context) {
		if (api == null) {
			api = new UniqueApi(context.getApplicationContext());
		}
		return api;
	}

	public void getUniqueIndex(Fragment fragment, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_unique_index);
		ApiUtil.doPost(context, fragment, url, null, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	public void uploadUnique(Fragment fragment, String num, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_unique_upload);
		JSONObject obj = new JSONObject();
		try {
			obj.put("num", num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This call uses the doPost overload without a timeout argument, unlike getUniqueIndex.
		ApiUtil.doPost(context, fragment, url, obj, null, handler);
	}

	public Unique parseUnique(String response) throws SDException {
		// A null result is turned into SDException, so a caller never receives a null Unique.
		Unique unique = GsonUtil.fromJson(response, Unique.class);
		if (unique == null) {
			throw new SDException("no data");
		}
		return unique;
	}
}
