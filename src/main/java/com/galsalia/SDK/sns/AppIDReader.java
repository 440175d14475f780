/*
 * Static lookups of the per-platform app keys and callback addresses kept as string resources;
 * each call reads the resource again, so nothing is cached.
 */
package com.galsalia.SDK.sns;

import android.content.Context;

import com.galsalia.SDK.R;

/**
 * 读取各分享平台的应用ID（res/values 中的 sns_* 设置）
 */
public class AppIDReader {

	public static String getQQAppID(Context context) {
		return context.getString(R.string.sns_qq_app_id);
	}

	/** 腾讯微博授权的回调地址 */
	public static String getQQAppUrl(Context context) {
		return context.getString(R.string.sns_qq_app_url);
	}

	public static String getSinaAppKey(Context context) {
		return context.getString(R.string.sns_sina_app_key);
	}

	/** 新浪微博授权的回调地址 */
	public static String getSinaAppUrl(Context context) {
		return context.getString(R.string.sns_sina_app_url);
	}

	public static String getWXAppID(Context context) {
		return context.getString(R.string.sns_wx_app_id);
	}
}
