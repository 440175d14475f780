/*
 * Claims the share reward: getWeiboShareGold posts the share source's enum name to the reward
 * address and, when the caller gives no handler, supplies one that stores the returned coin total
 * through UserDataUtils and shows the reply's msg as a toast. One lazily created instance holds
 * the application context, which the default handler also uses.
 */
package com.tv.galsalia.net;

import android.content.Context;
import android.widget.Toast;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.sharedata.UserDataUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享奖励：分享成功后向后台领取金币
 */
public class WBShareApi {
	private static WBShareApi api;
	private Context context;

	/** 分享的来源 */
	public enum SHARE_TYPE {
		NEWS, FOCUS_NEWS, YOU_JING_XI, GGK, BAO, LOOK_VIDEO
	}

	private WBShareApi(Context context) {
		this.context = context;
	}

	public static WBShareApi getInstance(Context context) {
		if (api == null) {
			api = new WBShareApi(context.getApplicationContext());
		}
		return api;
	}

	/**
	 * 领取分享奖励；responseHandler 为 null 时保存返回的金币数并提示返回的消息
	 */
	public void getWeiboShareGold(SHARE_TYPE share_type, TVHttpResponseHandler responseHandler) {
		String url = ApiUtil.throughEffectiveHostNet(context, R.string.url_get_weibo_share_gold);
		JSONObject obj = new JSONObject();
		try {
			// The type goes as the constant's name, e.g. GGK becomes "GGK"; a null type sends "".
			obj.put("type", share_type == null ? "" : share_type.name());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (responseHandler == null) {
			responseHandler = new TVHttpResponseHandler() {
				@Override
				public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject obj = new JSONObject(responseString);
						// The coin is saved only when status is 1 and the reply carries coin; the
						// msg toast is shown either way when non-empty.
						if (ParseUtil.checkResult(responseString) && obj.has("coin")) {
							new UserDataUtils(context).saveCoin(obj.getInt("coin"));
						}
						String msg = ParseUtil.parseErrMsg(responseString, "");
						if (StringUtil.isNotEmpty(msg)) {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}
			};
		}
		// Posts with a null Fragment, as this method is given no screen.
		ApiUtil.doPost(context, null, url, obj, null, responseHandler);
	}
}
