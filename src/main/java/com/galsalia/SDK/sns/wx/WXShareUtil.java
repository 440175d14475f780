/*
 * Builds a text or webpage message, sends it to WeChat and leaves the caller's callback in a
 * static field for WXBaseActivity to pick up when the result comes back. Only one share can wait
 * at a time: a new send replaces the stored callback.
 */
package com.galsalia.SDK.sns.wx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.galsalia.SDK.sns.AppIDReader;
import com.galsalia.SDK.sns.callback.ShareCallback;
import com.galsalia.SDK.sns.exception.WeiboException;
import com.galsalia.SDK.utils.StringUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享：isFriend 为 true 发给微信好友，false 发到朋友圈。
 * 微信的结果回到 wxapi.WXEntryActivity（WXBaseActivity），再交给本次分享的 ShareCallback。
 */
public class WXShareUtil {
	private static final int THUMB_SIZE = 150;
	/** 等待微信结果的回调 */
	static ShareCallback callback;

	static IWXAPI getApi(Context context) {
		// Created and registered again on every call; nothing is cached.
		IWXAPI api = WXAPIFactory.createWXAPI(context, AppIDReader.getWXAppID(context), false);
		api.registerApp(AppIDReader.getWXAppID(context));
		return api;
	}

	/**
	 * 分享网页：标题、描述、缩略图和链接；没有链接时只发文字
	 */
	public static void sendImageText(Activity activity, String title, String text, Bitmap bitmap, String url,
			ShareCallback shareCallback, boolean isFriend) throws WeiboException {
		if (StringUtil.isEmpty(url)) {
			sendText(activity, text, shareCallback, isFriend);
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = title;
		msg.description = text;
		if (bitmap != null) {
			// Scaled to 150 by 150 regardless of the source's aspect ratio.
			msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
		}
		send(activity, msg, "webpage", shareCallback, isFriend);
	}

	public static void sendText(Activity activity, String text, ShareCallback shareCallback, boolean isFriend)
			throws WeiboException {
		WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
		msg.description = text;
		send(activity, msg, "text", shareCallback, isFriend);
	}

	private static void send(Activity activity, WXMediaMessage msg, String type, ShareCallback shareCallback,
			boolean isFriend) throws WeiboException {
		IWXAPI api = getApi(activity);
		if (!api.isWXAppInstalled()) {
			// Thrown before the callback is touched, so any earlier pending callback stays stored.
			throw new WeiboException(40004, "未安装微信");
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Type name followed by the millisecond clock, so requests of one type differ unless sent
		// in the same millisecond.
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// Set before sendReq so it is in place whenever the result arrives, and cleared again if
		// the request is refused.
		callback = shareCallback;
		if (!api.sendReq(req)) {
			callback = null;
			throw new WeiboException(40002, "params err");
		}
	}
}
