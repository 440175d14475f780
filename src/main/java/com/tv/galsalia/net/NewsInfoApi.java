/*
 * Sends the news-detail requests: each public method packs its arguments into a JSONObject and
 * hands it to post, which resolves the address resource and calls ApiUtil.doPost with the default
 * GET timeout and the caller's handler. A JSONException while building arguments goes to
 * onArgsErr, which reports a failure to the handler. Unlike most singletons here, getInstance
 * refreshes the stored context on every call.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情的请求：打开资讯、表态（点赞）、评论、评论列表
 */
public class NewsInfoApi {

	private static NewsInfoApi api;
	protected Context context;

	private NewsInfoApi(Context context) {
		this.context = context;
	}

	/** The one instance, holding the application's context (the latest one given, for a new run of the app). */
	public static NewsInfoApi getInstance(Context context) {
		if (context.getApplicationContext() != null) {
			context = context.getApplicationContext();
		}
		if (api == null) {
			api = new NewsInfoApi(context);
		}
		api.context = context;
		return api;
	}

	/**
	 * 打开资讯 {nid, title, source, mago, comment_num, share_title, share_url, content | content_arr,
	 * barrage_arr, look_flag, look_arr, newscoin_flag?, share_icon_url?, important_news?}
	 */
	public void openNews(Fragment fragment, String nid, String news_url, String open_flag, TVHttpResponseHandler handler) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("nid", nid);
			obj.put("news_url", news_url);
			obj.put("open_flag", open_flag);
		} catch (JSONException e) {
			onArgsErr(e, handler);
		}
		post(fragment, R.string.url_open_news, obj, handler);
	}

	/**
	 * 表态：face 为 "1" 到 "5"（"5" 为点赞），last_face 为本次之前选的表情，没有时为 "" {status, msg}
	 */
	public void newsContent(Fragment fragment, String nid, String face, String last_face, TVHttpResponseHandler handler) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("nid", nid);
			// last_face is sent as "" when nothing was chosen before, which keeps the key present,
			// whereas a null would drop it.
			obj.put("face", face);
			obj.put("last_face", last_face);
		} catch (JSONException e) {
			onArgsErr(e, handler);
		}
		post(fragment, R.string.url_news_content, obj, handler);
	}

	/**
	 * 评论资讯 {status, msg}
	 */
	public void newsComment(Fragment fragment, String nid, String text, TVHttpResponseHandler handler) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("nid", nid);
			obj.put("text", text);
		} catch (JSONException e) {
			onArgsErr(e, handler);
		}
		post(fragment, R.string.url_news_comment, obj, handler);
	}

	/**
	 * 资讯的评论列表 {status, data:[{uimage, comment}]}
	 */
	public void newsCommentList(Fragment fragment, String nid, TVHttpResponseHandler handler) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("nid", nid);
		} catch (JSONException e) {
			onArgsErr(e, handler);
		}
		post(fragment, R.string.url_news_comment_list, obj, handler);
	}

	/**
	 * Shared by all request methods so the address lookup and post options live in one place.
	 */
	private void post(Fragment fragment, int url_id, JSONObject obj, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, url_id);
		ApiUtil.doPost(context, fragment, url, obj, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	private void onArgsErr(JSONException e, TVHttpResponseHandler handler) {
		e.printStackTrace();
		// Goes through the handler's own onFailure, which TVHttpResponseHandler forwards to
		// onFailureDecrypt, with status 40002, no headers, an empty body and a Throwable carrying
		// the get_data_err text.
		handler.onFailure(40002, null, "", new Throwable(StringUtil.getStringByID(context, R.string.get_data_err)));
	}
}
