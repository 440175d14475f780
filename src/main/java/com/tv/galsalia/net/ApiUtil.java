/*
 * Builds and sends the app's HTTP requests through one shared AsyncHttpClient. A GET stamps
 * default fields (uid, uuid, v, time, skey) into the JSON arguments, copies them into
 * RequestParams and sends them. A POST stamps the same defaults and appends the arguments to the
 * URL query. It then re-encodes every value, adds an md5 field, and sends the encoded object as a
 * single "msg" parameter. The client and its timeout are shared static state, so every send first
 * sets the timeout it needs.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.http.AsyncHttpClient;
import com.galsalia.SDK.http.RequestParams;
import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.MD5;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求基类
 */
public class ApiUtil {

	private static final String TAG = "ApiUtil";
	public static final int DEFAULT_TIMEOUT_GET = 20000;
	public static final int DEFAULT_TIMEOUT_POST = 120000;

	/**
	 * One client for every call; setTimeout on it changes the timeout for all later requests, not
	 * just the current one.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Used when a caller passes a null handler, so requests still go out and their results are
	 * ignored.
	 */
	private static TVHttpResponseHandler responseHandler_def = new TVHttpResponseHandler() {

		@Override
		public void onFailureDecrypt(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
		}

		@Override
		public void onSuccessDecrypt(int statusCode, Header[] headers,
				String responseString) {
		}

	};

	/**
	 * Lets callers put into the result without a null check.
	 */
	public static JSONObject getJsonArgs(JSONObject args) {
		if (args == null) {
			args = new JSONObject();
		}
		return args;
	}

	/**
	 * Cancels requests the shared client sent for this fragment, the same object passed to get and
	 * post below.
	 */
	public static void cancelRequests(Fragment fragment) {
		client.cancelRequests(fragment, true);
	}

	public static String throughEffectiveHostNet(Context context, int child_url) {
		return throughEffectiveHostNet(context, context.getString(child_url));
	}

	/**
	 * Prefers the host saved in ShareData and falls back to R.string.root_url when it is empty. It
	 * joins the two parts by plain concatenation, so any separator must already be in one of them.
	 */
	public static String throughEffectiveHostNet(Context context,
			String child_url) {
		ShareData share = new ShareData(context);
		String root_url = share.getHostUrl();
		if (StringUtil.isEmpty(root_url)) {
			root_url = context.getResources().getString(R.string.root_url);
		}
		return root_url + child_url;
	}

	/**
	 * The uid and uuid fields are added only when the caller has not set them, while v, time and
	 * skey are always overwritten. A JSONException stops the stamping and returns the partly
	 * filled object.
	 */
	public static JSONObject addDefaultParams(Context context, JSONObject obj) {
		UserDataUtils ud = new UserDataUtils(context);
		if (obj == null) {
			obj = new JSONObject();
		}
		try {
			String uid = ud.getUid();
			// A missing uid becomes an empty string, so the key is always present for the md5
			// built in EncoderData.
			if (StringUtil.isEmpty(uid)) {
				uid = "";
			}
			if(!obj.has("uid")){
				obj.put("uid", uid);	
			}
			String uuid = ud.getUUID();
			if (StringUtil.isEmpty(uuid)) {
			}
			if(!obj.has("uuid")){
				obj.put("uuid", uuid);
			}
			obj.put("v", "1");
			// Milliseconds as a string; because time feeds the md5, two calls never share a
			// signature unless they fall in the same millisecond.
			obj.put("time", System.currentTimeMillis() + "");
			obj.put("skey", Config.SKEY);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Adds every argument as a query pair unless its key is in key_not_for_get; a null list adds
	 * all keys. A null url or arg, or an empty arg, returns url unchanged.
	 */
	public static String addArgsForGetUrl(String url, JSONObject arg,
			String[] key_not_for_get) {
		if (url != null && arg != null) {
			if (arg != null && arg.length() > 0) {

				Iterator<String> iterator = arg.keys();
				while (iterator.hasNext()) {
					try {
						String key = iterator.next();
						String value = arg.getString(key);
						if (key_not_for_get == null) {
							url = addGetKey(url, key, value);
						} else {
							// A key is added only when the scan reaches the last index without a
							// match. With {"a","b"}, "c" is added at i=1 and "a" stops at i=0; an
							// empty array adds nothing, unlike null.
							for (int i = 0; key_not_for_get != null
									&& i < key_not_for_get.length; i++) {
								if (!key.equals(key_not_for_get[i])) {
									if (i == key_not_for_get.length - 1) {
										url = addGetKey(url, key, value);
									}
								} else {
									break;
								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}

			}

		}
		return url;
	}

	/**
	 * Passes the value through EncoderUitl.EncoderArgForGet, then URL-encodes it as UTF-8; the key
	 * goes in as is. The first pair uses "?" and later pairs "&".
	 */
	private static String addGetKey(String url, String key, String value)
			throws UnsupportedEncodingException {
		String value_encoder = URLEncoder.encode(EncoderUitl
				.EncoderArgForGet(value), "UTF-8");
		if (url.contains("?")) {
			url += "&" + key + "=" + value_encoder;
		} else {
			url += "?" + key + "=" + value_encoder;
		}
		return url;
	}

	/**
	 * Overwrites each value in place with its EncoderUitl.EncoderArg form, so the caller's object
	 * changes. It then adds md5, runs the whole object through EncoderUitl.DESencoder, and returns
	 * {"msg": result}.
	 */
	public static JSONObject EncoderData(JSONObject arg) {
		SDLog.i("info", arg.toString());
		String result = null;
		if (arg != null) {
			if (arg != null && arg.length() > 0) {
				Iterator<String> iterator = arg.keys();
				while (iterator.hasNext()) {
					try {
						String key = iterator.next();
						String value = arg.getString(key);
						String value_encoder = EncoderUitl.EncoderArg(value);
						arg.put(key, value_encoder);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			try {
				// Concatenates uid, uuid, time, v and skey in that fixed order, treating missing
				// keys as empty. These are the already re-encoded values, because the loop above
				// runs first.
				String tmp = JSONUitls.getString(arg, "uid", "")
						+ JSONUitls.getString(arg, "uuid", "")
						+ JSONUitls.getString(arg, "time", "")
						+ JSONUitls.getString(arg, "v", "")
						+ JSONUitls.getString(arg, "skey", "");
				String md5 = MD5.getMD5(tmp);
				arg.put("md5", md5);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = EncoderUitl.DESencoder(arg.toString());
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("msg", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Returns null for a null map or on any JSONException. If two keys become equal after
	 * StringUtil.filter, the later put wins, and HashMap order decides which one that is.
	 */
	public static JSONObject convertParams(HashMap<String, Object> map) {
		if (map == null) {
			return null;
		}

		JSONObject obj;
		try {
			obj = new JSONObject();
			Iterator<Map.Entry<String, Object>> iterator = map.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				obj.put(StringUtil.filter(entry.getKey()), entry.getValue());
			}
		} catch (JSONException e) {
			SDLog.e(TAG, e.toString());
			obj = null;
		}

		return obj;
	}

	/**
	 * Uses the 20 second GET default.
	 */
	public static void doGet(Context context, Fragment fragment, String url,
			JSONObject arg, RequestParams params,
			TVHttpResponseHandler responseHandler) {

		doGet(context, fragment, url, arg, params, DEFAULT_TIMEOUT_GET,
				responseHandler);
	}

	/**
	 * Uses the 120 second POST default and no excluded keys.
	 */
	public static void doPost(Context context, Fragment fragment, String url,
			JSONObject arg, RequestParams params,
			TVHttpResponseHandler responseHandler) {

		doPost(context, fragment, url, arg, params, null, DEFAULT_TIMEOUT_POST,
				responseHandler);
	}

	public static void doPost(Context context, Fragment fragment, String url,
			JSONObject arg, RequestParams params, int timeout,
			TVHttpResponseHandler responseHandler) {

		doPost(context, fragment, url, arg, params, null, timeout,
				responseHandler);
	}

	public static void doPost(Context context, Fragment fragment, String url,
			JSONObject arg, RequestParams params, String[] key_not_for_get,
			TVHttpResponseHandler responseHandler) {
		doPost(context, fragment, url, arg, params, key_not_for_get,
				DEFAULT_TIMEOUT_POST, responseHandler);
	}

	/**
	 * Copies each value as a string into params and creates params only when arg has content, so a
	 * null or empty arg returns params as given, possibly null.
	 */
	public static RequestParams jsonToRequestParams(Context context,
			JSONObject arg, RequestParams params) {
		String key;
		if (arg != null && arg.length() > 0) {
			if (params == null) {
				params = new RequestParams();
			}
			Iterator<String> iterator = arg.keys();
			while (iterator.hasNext()) {
				key = iterator.next();
				try {
					params.put(key, arg.getString(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return params;

	}

	/**
	 * Defaults are stamped before the copy, so they travel as plain request parameters without the
	 * encoding POST applies.
	 */
	public static void doGet(Context context, Fragment fragment, String url,
			JSONObject arg, RequestParams params, int timeout,
			TVHttpResponseHandler responseHandler) {

		arg = addDefaultParams(context, arg);

		params = jsonToRequestParams(context, arg, params);

		client.setTimeout(timeout);

		TVHttpResponseHandler tmp = (responseHandler == null ? responseHandler_def
				: responseHandler);
		client.get(fragment, url, params, tmp);
	}

	/**
	 * The steps must run in this order. Defaults come first so they reach both the URL and the
	 * md5. The URL is built before EncoderData because EncoderData rewrites arg in place. After
	 * that, only the "msg" parameter goes into the body.
	 */
	public static void doPost(Context context, Fragment fragment, String url,
			JSONObject arg, RequestParams params, String[] key_not_for_get,
			int timeout, TVHttpResponseHandler responseHandler) {
		arg = addDefaultParams(context, arg);
		url = ApiUtil.addArgsForGetUrl(url, arg, key_not_for_get);
		arg = ApiUtil.EncoderData(arg);

		params = jsonToRequestParams(context, arg, params);
		SDLog.i("info", AsyncHttpClient.getUrlWithQueryString(true, url
				.substring(0, url.indexOf("?")), params));
		SDLog.i("info", "url ===>  " + url);

		// Set just before sending, since the client is shared with other calls.
		client.setTimeout(timeout);

		TVHttpResponseHandler tmp = (responseHandler == null ? responseHandler_def
				: responseHandler);
		client.post(fragment, url, params, tmp);
	}

}
