/*
 * Stores login tokens for both services as flat keys in one private SharedPreferences file,
 * prefixed sina_ or qq_. Each save writes its own group of keys and commits synchronously, so it
 * blocks until written; getters return an empty string or 0 for a key never saved. Sina expiry is
 * stored as an absolute time, QQ expiry as a login time plus a lifetime.
 */
package com.galsalia.SDK.sns.sharedata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存各微博的授权信息
 */
public class WeiboShareData {
	private static final String NAME = "sns_weibo_share_data";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 新浪微博授权：expires_time 为到期时间点（毫秒） */
	public static void saveSinaToken(Context context, String access_token, long expires_time, String uid) {
		// All three keys go in one commit, so a token is never paired with an older expiry or uid.
		getPreferences(context).edit().putString("sina_access_token", access_token)
				.putLong("sina_expires_time", expires_time).putString("sina_uid", uid).commit();
	}

	public static String getSinaAccessToken(Context context) {
		return getPreferences(context).getString("sina_access_token", "");
	}

	public static long getSinaExpiresTime(Context context) {
		return getPreferences(context).getLong("sina_expires_time", 0);
	}

	public static String getSinaUid(Context context) {
		return getPreferences(context).getString("sina_uid", "");
	}

	/** 腾讯微博授权：login_time 为登录时间（秒），expires_in 为有效秒数 */
	public static void saveQQweiboToken(Context context, String access_token, int expires_in, int login_time,
			String refresh_token, String name, String nick) {
		getPreferences(context).edit().putString("qq_access_token", access_token).putInt("qq_expires_in", expires_in)
				.putInt("qq_login_time", login_time).putString("qq_refresh_token", refresh_token)
				.putString("qq_name", name).putString("qq_nick", nick).commit();
	}

	public static void saveQQweiboOpen(Context context, String openid, String openkey) {
		getPreferences(context).edit().putString("qq_openid", openid).putString("qq_openkey", openkey).commit();
	}

	public static void saveQQname(Context context, String nick) {
		// Overwrites only qq_nick, the same key saveQQweiboToken sets.
		getPreferences(context).edit().putString("qq_nick", nick).commit();
	}

	public static void saveQQmyInfo(Context context, String avatar, String location, String sex) {
		getPreferences(context).edit().putString("qq_avatar", avatar).putString("qq_location", location)
				.putString("qq_sex", sex).commit();
	}

	public static String getQQaccessToken(Context context) {
		return getPreferences(context).getString("qq_access_token", "");
	}

	public static String getQQopenid(Context context) {
		return getPreferences(context).getString("qq_openid", "");
	}

	public static int getQQloginTime(Context context) {
		return getPreferences(context).getInt("qq_login_time", 0);
	}

	/**
	 * Together with getQQloginTime this gives the expiry in seconds, e.g. login 1000 and
	 * expires_in 3600 expire at 4600.
	 */
	public static int getQQexpiresIn(Context context) {
		return getPreferences(context).getInt("qq_expires_in", 0);
	}
}
