/*
 * Posts a status with an optional picture through the Sina SDK using the token WeiboShareData
 * holds, and turns the SDK's listener calls into start, success or failure, and finish messages on
 * the caller's handler.
 */
package com.galsalia.SDK.sns.sina;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galsalia.SDK.http.AsyncHttpResponseHandler;
import com.galsalia.SDK.sns.AppIDReader;
import com.galsalia.SDK.sns.exception.WeiboException;
import com.galsalia.SDK.sns.sharedata.WeiboShareData;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博接口：经新浪SDK发微博，结果交给调用者的 AsyncHttpResponseHandler
 */
public class SinaweiboApi {

	/** accessToken不存在或已过期 */
	public static boolean checkedAccessTokenExpired(Context context) {
		// An expiry never saved reads as 0, which the current time always exceeds, so an absent
		// token also counts as expired.
		return WeiboShareData.getSinaAccessToken(context).equals("")
				|| System.currentTimeMillis() >= WeiboShareData.getSinaExpiresTime(context);
	}

	/**
	 * 发一条微博，pic 为 null 时只发文字
	 */
	public static void uploadImg(Context context, String text, File pic, final AsyncHttpResponseHandler responseHandler)
			throws WeiboException {
		// Checked before expiry, so a missing or blank token reports 10000 rather than 10002.
		if (WeiboShareData.getSinaAccessToken(context).trim().equals("")) {
			throw new WeiboException(10000, "user not autho");
		}
		if (checkedAccessTokenExpired(context)) {
			throw new WeiboException(10002, "user autho expired");
		}
		Bitmap bitmap = null;
		if (pic != null) {
			bitmap = BitmapFactory.decodeFile(pic.getAbsolutePath());
			// decodeFile gives null for a missing file or one that is not an image; both are
			// reported as 40003.
			if (bitmap == null) {
				throw new WeiboException(40003, "params err file not found " + pic.getAbsolutePath());
			}
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(WeiboShareData.getSinaAccessToken(context));
		token.setExpiresTime(WeiboShareData.getSinaExpiresTime(context));
		token.setUid(WeiboShareData.getSinaUid(context));
		StatusesAPI api = new StatusesAPI(context, AppIDReader.getSinaAppKey(context), token);
		RequestListener listener = new RequestListener() {
			@Override
			public void onComplete(String response) {
				responseHandler.sendSuccessMessage(200, null, response.getBytes());
				responseHandler.sendFinishMessage();
			}

			@Override
			public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
				// Status 0 marks a failure with no HTTP code; String.valueOf turns a null message
				// into the text null.
				responseHandler.sendFailureMessage(0, null, String.valueOf(e.getMessage()).getBytes(), e);
				responseHandler.sendFinishMessage();
			}
		};
		// Sent only after every check has passed, so a thrown exception means the handler got no
		// messages at all.
		responseHandler.sendStartMessage();
		if (bitmap == null) {
			api.update(text, null, null, listener);
		} else {
			api.upload(text, bitmap, null, null, listener);
		}
	}

	/**
	 * 发出的微博的id，解析失败时为0
	 */
	public static long getWid(String data) {
		long id = 0;
		try {
			// JSONException comes from text that is not a JSON object or has no id, e.g. {"id":42}
			// gives 42 and such input gives 0.
			id = new JSONObject(data).getLong("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
}
