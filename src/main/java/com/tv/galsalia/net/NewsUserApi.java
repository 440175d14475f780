/*
 * Sends the user-account requests. Each public method builds its body with args from alternating
 * key and value strings and hands it to post, which resolves the address resource and calls
 * ApiUtil.doPost with the default GET timeout and the caller's handler. Requests that need no
 * arguments post a null body. One lazily created instance holds the application context.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.tv.galsalia.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关请求：验证码、注册、登录、用户资料、消息与记录列表、好友、订单退款。回复交给传入的 handler；
 * 结果为 {"status","msg"}，成功时带上各自的数据。
 */
public class NewsUserApi {

	private static NewsUserApi api;
	protected Context context;

	private NewsUserApi(Context context) {
		this.context = context;
	}

	public static NewsUserApi getInstance(Context context) {
		if (api == null) {
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new NewsUserApi(context);
		}
		return api;
	}

	private void post(Fragment fragment, int url_id, JSONObject obj, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, url_id);
		ApiUtil.doPost(context, fragment, url, obj, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * Pairs the varargs in order, e.g. args("phone", "p1", "code", "c1") gives {phone:"p1",
	 * code:"c1"}.
	 */
	private JSONObject args(String... kv) {
		JSONObject obj = new JSONObject();
		try {
			// The i + 1 < length test drops a trailing key with no value, so ("a", "1", "b")
			// yields only {a:"1"}; a null value removes its key rather than storing null.
			for (int i = 0; i + 1 < kv.length; i += 2) {
				obj.put(kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/** 获取短信验证码 */
	public void getCode(Fragment fragment, String phone, TVHttpResponseHandler handler) {
		post(fragment, R.string.url_user_get_code, args("phone", phone), handler);
	}

	/** 注册 {uid, nick_name, phone, head_img, coin} */
	public void register(Fragment fragment, String phone, String code, String password, String invite_code,
			TVHttpResponseHandler handler) {
		post(fragment, R.string.url_user_register,
				args("phone", phone, "code", code, "password", password, "invite_code", invite_code), handler);
	}

	/** 登录 {uid, nick_name, phone, head_img, coin} */
	public void login(Fragment fragment, String phone, String password, TVHttpResponseHandler handler) {
		post(fragment, R.string.url_user_login, args("phone", phone, "password", password), handler);
	}

	/** 用户资料 {nick_name, phone, sex, head_img, coin} */
	public void getUserInfo(Fragment fragment, TVHttpResponseHandler handler) {
		post(fragment, R.string.url_user_info, null, handler);
	}

	/** 保存用户资料；phone 与 password 用于注册后完善资料时（此时尚未登录） */
	public void saveUserInfo(Fragment fragment, String phone, String password, String nick_name, String sex,
			TVHttpResponseHandler handler) {
		post(fragment, R.string.url_user_save_info,
				args("phone", phone, "password", password, "nick_name", nick_name, "sex", sex), handler);
	}

	/** 用户的列表：消息、金币记录、活动、短信息、好友、订单 {list:[...]}，url_id 为对应的地址 */
	public void getList(Fragment fragment, int url_id, TVHttpResponseHandler handler) {
		// The caller picks the address, so one method serves every list screen that takes no
		// arguments.
		post(fragment, url_id, null, handler);
	}

	/** 订单退款 {errcode, errmsg, goods_flag} */
	public void refund(Fragment fragment, String goods_id, TVHttpResponseHandler handler) {
		post(fragment, R.string.url_user_refund, args("goods_id", goods_id), handler);
	}
}
