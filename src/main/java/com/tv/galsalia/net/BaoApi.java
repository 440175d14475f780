/*
 * Builds and sends the bao requests, and parses their list and comment replies. Each request
 * resolves its URL from a string resource, puts the fields into a JSONObject, and posts it through
 * ApiUtil with the caller's fragment and handler. Uploads also attach files through RequestParams.
 * The parse methods turn reply JSON into beans and wrap JSON errors in SDException.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.http.RequestParams;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.exception.SDException;
import com.google.gson.reflect.TypeToken;
import com.tv.galsalia.R;
import com.tv.galsalia.module.bao.beans.BaoCommet;
import com.tv.galsalia.module.bao.beans.BaoInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爆料相关请求：列表、详情及评论（按页 p）、顶踩、评论、发布爆料
 */
public class BaoApi {

	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static BaoApi api;
	private Context context;

	private BaoApi(Context context) {
		this.context = context;
	}

	public static BaoApi getInstance(Context context) {
		if (api == null) {
			// Stores the application context, so the singleton never holds an Activity. Later
			// calls ignore the context they pass.
			api = new BaoApi(context.getApplicationContext());
		}
		return api;
	}

	/**
	 * 爆料列表，page 为上次返回的 p，"0" 为第一页 {p, list:[爆料]}
	 */
	public void getBaoList(Fragment fragment, String page, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_list);
		JSONObject obj = new JSONObject();
		try {
			obj.put("p", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Read requests use DEFAULT_TIMEOUT_GET; the comment and upload posts use the overload
		// without a timeout.
		ApiUtil.doPost(context, fragment, url, obj, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * 爆料详情和一页评论 {p, a, co, c, d, img, time, u, uid, uimg, uname, dly, list:[评论]}
	 */
	public void getBaoDetails(Fragment fragment, String id, String page, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_details);
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("p", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * 顶（zhan 为 true）或踩
	 */
	public void uploadBaoZhanCai(Fragment fragment, String bid, boolean zhan, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_zhancai);
		JSONObject obj = new JSONObject();
		try {
			obj.put("bid", bid);
			// Sends "1" for zhan and "2" otherwise.
			obj.put("type", zhan ? "1" : "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, ApiUtil.DEFAULT_TIMEOUT_GET, handler);
	}

	/**
	 * 评论爆料；pid、r_uid 非空时为回复该条评论
	 */
	public void uploadBaoComment(Fragment fragment, String bid, String pid, String r_uid, String content, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_comment);
		JSONObject obj = new JSONObject();
		try {
			obj.put("bid", bid);
			// Null pid or r_uid become "", so both keys are always sent; a top-level comment sends
			// them empty.
			obj.put("pid", pid == null ? "" : pid);
			obj.put("r_uid", r_uid == null ? "" : r_uid);
			obj.put("c", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, null, handler);
	}

	/**
	 * 发布爆料：文字和图片（或一段视频的封面），文件以 img0、img1… 上传
	 */
	public void uploadBao(Fragment fragment, String content, File[] files, TVHttpResponseHandler handler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_bao_upload);
		JSONObject obj = new JSONObject();
		// Files go as RequestParams beside the JSON body.
		RequestParams params = new RequestParams();
		try {
			obj.put("c", content);
			// A null files array sends no files. Three files go as img0, img1 and img2.
			for (int i = 0; files != null && i < files.length; i++) {
				params.put("img" + i, files[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		ApiUtil.doPost(context, fragment, url, obj, params, handler);
	}

	/**
	 * 解析爆料列表
	 */
	public ArrayList<BaoInfo> paserBaoList(String response) throws SDException {
		ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();
		try {
			// A reply with no "list" array throws here and becomes an SDException.
			JSONArray arr = new JSONObject(response).getJSONArray("list");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				BaoInfo info = new BaoInfo();
				// id is read with getString, so an entry without it fails the whole parse. The
				// other fields fall back to defaults: "" for text and "0" for counts.
				info.setId(o.getString("id"));
				// The displayed title comes from the poster's uname, not from a title field.
				info.setTitle(JSONUitls.getString(o, "uname", ""));
				info.setContent(JSONUitls.getString(o, "c", ""));
				info.setTime(JSONUitls.getString(o, "time", ""));
				info.setA(JSONUitls.getString(o, "a", ""));
				info.setCo(JSONUitls.getString(o, "co", "0"));
				info.setD(JSONUitls.getString(o, "d", "0"));
				info.setU(JSONUitls.getString(o, "u", "0"));
				// gold is filled from the dly field.
				info.setGold(JSONUitls.getString(o, "dly", "0"));
				info.setUserid(JSONUitls.getString(o, "uid", ""));
				info.setUserimg(JSONUitls.getString(o, "uimg", ""));
				info.setV(JSONUitls.getString(o, "v", ""));
				info.setVideo_img(JSONUitls.getString(o, "vimg", ""));
				// img is optional; when it is absent the bean's image array is left unset, not
				// empty.
				JSONArray imgs = o.optJSONArray("img");
				if (imgs != null) {
					String[] img = new String[imgs.length()];
					for (int j = 0; j < imgs.length(); j++) {
						img[j] = imgs.getString(j);
					}
					info.setImg(img);
				}
				list.add(info);
			}
		} catch (JSONException e) {
			throw new SDException(e);
		}
		return list;
	}

	/**
	 * 解析详情里的一页评论
	 */
	public ArrayList<BaoCommet> paserBaoComment(String response) throws SDException {
		try {
			// The list array is turned back into a string so Gson can map it straight into
			// BaoCommet beans.
			String list = new JSONObject(response).getJSONArray("list").toString();
			return GsonUtil.fromJson(list, new TypeToken<ArrayList<BaoCommet>>() {
			}.getType());
		} catch (JSONException e) {
			throw new SDException(e);
		}
	}
}
