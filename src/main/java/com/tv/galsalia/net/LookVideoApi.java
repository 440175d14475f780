/*
 * Posts the video-section requests and parses one of their replies. Each request method fills a
 * JSONObject with its arguments, resolves its address from a string resource and calls
 * ApiUtil.doPost with the default GET timeout and the caller's handler. listJson2VideoListInFo is
 * then used on the reply text received for getlist. All calls share one lazily built instance
 * holding the application context.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.module.lookvideo.bean.VideoList;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看视频相关请求：栏目首页、栏目的视频列表、往期、赞和踩。回复交给传入的 handler。
 */
public class LookVideoApi {

	private static LookVideoApi api;
	protected Context context;

	private LookVideoApi(Context context) {
		this.context = context;
	}

	/**
	 * The application context is preferred so the singleton holds no Activity.
	 */
	public static LookVideoApi getInstance(Context context) {
		if (api == null) {
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new LookVideoApi(context);
		}
		return api;
	}

	/**
	 * 看视频首页的栏目封面 {list:[{image, url, idx, name}]}
	 */
	public void getprolist(Fragment fragment, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_lookvideo_prolist);
		ApiUtil.doPost(context, fragment, url, null, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * 一个栏目一期的视频 {title, p, list:[VideoList]}
	 *
	 * @param sort "0" 最新, "1" 最多
	 * @param tid  期号, "0" 为最新一期
	 * @param page null 为第一页, 否则为上次回复的 p
	 */
	public void getlist(Fragment fragment, String sort, String pid, String tid, String page, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_lookvideo_list);
		JSONObject obj = new JSONObject();
		try {
			obj.put("sort", sort);
			obj.put("pid", pid);
			obj.put("tid", tid);
			// When page is null, put removes the key, so the first page is asked for by leaving p
			// out; later pages send back the p of the previous reply.
			obj.put("p", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * 一个栏目的往期 {list:[{tid, name}]}
	 */
	public void getpastlist(Fragment fragment, String pid, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_lookvideo_pastlist);
		JSONObject obj = new JSONObject();
		try {
			obj.put("pid", pid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * 赞或踩一个视频
	 *
	 * @param good "0" 赞, "1" 踩
	 */
	public void PraiseOrStepVideo(Fragment fragment, String vid, String good, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_lookvideo_praise);
		JSONObject obj = new JSONObject();
		try {
			obj.put("vid", vid);
			obj.put("good", good);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * 视频列表回复中的 list
	 */
	public ArrayList<VideoList> listJson2VideoListInFo(String json) throws SDException {
		try {
			// Android's getString returns the list array as JSON text, which Gson reads into
			// VideoList beans; a missing list raises JSONException, rethrown as SDException.
			String list = new JSONObject(json).getString("list");
			return GsonUtil.fromJson(list, new TypeToken<ArrayList<VideoList>>() {
			}.getType());
		} catch (JSONException e) {
			throw new SDException(e);
		}
	}
}
