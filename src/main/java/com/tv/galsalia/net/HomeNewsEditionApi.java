/*
 * Serves the news-edition home screen: getShowFlag and paserInformationList read pieces of a reply
 * already fetched, while searchNews posts a search through ApiUtil.doPost to the caller's handler.
 * The shared instance holds the application context when there is one.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.exception.SDException;
import com.google.gson.reflect.TypeToken;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻版首页的请求与解析：栏目的显示开关、新闻列表、新闻搜索。
 */
public class HomeNewsEditionApi {

	private static HomeNewsEditionApi api;
	protected Context context;

	private HomeNewsEditionApi(Context context) {
		this.context = context;
	}

	public static HomeNewsEditionApi getInstance(Context context) {
		if (api == null) {
			if (context.getApplicationContext() != null) {
				context = context.getApplicationContext();
			}
			api = new HomeNewsEditionApi(context);
		}
		return api;
	}

	/**
	 * 栏目（如 focus、info）是否显示：其 show_flag 为 "1" 时显示；不是 JSON 或没有该字段时不显示。
	 */
	public boolean getShowFlag(String str) {
		try {
			// JSONUitls.getString supplies "0" when show_flag is missing, so {"show_flag":"1"}
			// gives true and {} gives false.
			return "1".equals(JSONUitls.getString(new JSONObject(str), "show_flag", "0"));
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 新闻列表（JSON 数组）
	 */
	public ArrayList<InformationInFo> paserInformationList(String str) throws SDException {
		// Expects the whole string to be a JSON array; the anonymous TypeToken subclass keeps the
		// generic element type for Gson.
		return GsonUtil.fromJson(str, new TypeToken<ArrayList<InformationInFo>>() {
		}.getType());
	}

	/**
	 * 搜索新闻 {news_plate, p}
	 */
	public void searchNews(Fragment fragment, String key, String page, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_search_news);
		JSONObject obj = new JSONObject();
		try {
			obj.put("key", key);
			obj.put("p", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}
}
