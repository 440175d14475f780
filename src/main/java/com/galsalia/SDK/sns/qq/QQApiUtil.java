/*
 * Sends requests to the QQ Weibo open API under a fixed base URL. Each doGet and doPost merges a
 * JSONObject of arguments with default OAuth fields taken from app configuration and saved share
 * data, flattens the result into RequestParams, and fires an async request on a fresh client. The
 * timeout defaults to 20 s for GET and 120 s for POST. Results reach the caller only through its
 * response handler.
 */
package com.galsalia.SDK.sns.qq;

import android.content.Context;

import com.galsalia.SDK.http.AsyncHttpClient;
import com.galsalia.SDK.http.AsyncHttpResponseHandler;
import com.galsalia.SDK.http.RequestParams;
import com.galsalia.SDK.sns.AppIDReader;
import com.galsalia.SDK.sns.sharedata.WeiboShareData;
import com.galsalia.SDK.utils.SDLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class QQApiUtil {
	public static final String URL = "https://open.t.qq.com/";
	public static final int DEFAULT_TIMEOUT_GET = 20000;
	public static final int DEFAULT_TIMEOUT_POST = 120000;

	/**
	 * Plain concatenation with no slash handling: "api/user/info" becomes the base URL followed
	 * directly by that path.
	 */
	public static String convertFullURL(String root_url, String url) {
		return root_url + url;
	}

	/**
	 * A null arg gets a new object. Defaults overwrite any caller keys with the same names, and a
	 * JSONException is only printed.
	 */
	public static JSONObject addDefaultParams(Context context, JSONObject arg) {
		if (null == arg) {
			arg = new JSONObject();
		}
		String client_id = AppIDReader.getQQAppID(context
				.getApplicationContext());
		try {
			arg.put("oauth_consumer_key", client_id);
			arg.put("access_token", WeiboShareData.getQQaccessToken(context));
			arg.put("openid", WeiboShareData.getQQopenid(context));
			arg.put("clientip", "");
			arg.put("oauth_version", "2.a");
			arg.put("scope", "all");
			arg.put("format", "json");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arg;
	}

	public static void doGet(Context context, String url, JSONObject arg,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		doGet(context, url, arg, params, DEFAULT_TIMEOUT_GET, responseHandler);
	}

	public static void doPost(Context context, String url, JSONObject arg,
			RequestParams params, AsyncHttpResponseHandler responseHandler) {
		doPost(context, url, arg, params, DEFAULT_TIMEOUT_POST, responseHandler);
	}

	public static RequestParams jsonToRequestParams(Context context,
			JSONObject arg, RequestParams params) {
		// An empty arg returns params unchanged, possibly null; after addDefaultParams, arg is
		// never empty in doGet or doPost.
		if (null == arg || arg.length() <= 0) {
			return params;
		}

		if (null == params) {
			params = new RequestParams();
		}

		Iterator<String> it = arg.keys();

		while (it.hasNext()) {
			String key = it.next();

			try {
				// getString coerces non-string values, so ints such as reqnum are sent as their
				// text form.
				String value = arg.getString(key);
				params.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return params;
	}

	public static void doGet(Context context, String url, JSONObject arg,
			RequestParams params, int timeout,
			AsyncHttpResponseHandler responseHandler) {
		// Defaults are added first, then everything is flattened, so the token fields travel
		// alongside the caller's own params.
		arg = addDefaultParams(context, arg);
		params = jsonToRequestParams(context, arg, params);
		String full_url = convertFullURL(URL, url);
		// A new client per call means the timeout set here applies only to this request.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(timeout);
		// The query string carries the access token, so only the bare URL is logged
		SDLog.i("info", full_url);
		client.get(full_url, params, responseHandler);
	}

	public static void doPost(Context context, String url, JSONObject arg,
			RequestParams params, int timeout,
			AsyncHttpResponseHandler responseHandler) {
		// Same merge order as doGet; only the timeout default and the HTTP method differ.
		arg = addDefaultParams(context, arg);
		params = jsonToRequestParams(context, arg, params);
		String full_url = convertFullURL(URL, url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(timeout);
		// The query string carries the access token, so only the bare URL is logged
		SDLog.i("info", full_url);
		client.post(full_url, params, responseHandler);
	}
}
