/*
 * Maps a menu label code to a drawable resource id. Each recognized label selects a drawable name,
 * which is resolved with Resources.getIdentifier in the package named by R.string.package_name. An
 * unrecognized label returns 0, and so does a recognized label whose drawable does not exist,
 * because getIdentifier returns 0 when it finds no match. The resulting id is logged before it is
 * returned.
 */
package com.tv.galsalia.module.main;

import android.content.Context;

import com.galsalia.SDK.utils.SDLog;

import galsalia.tv.lstv.R;

/**
 * Holds only a static lookup method and keeps no state.
 */
public class Util {

	/**
	 * 根据菜单标识返回图标资源id
	 * 
	 * @param lable
	 * @param context
	 * @return 资源id，未匹配时为0
	 */
	public static int getMenuIconRes(String lable, Context context) {
		// 0 is Android's invalid resource id, so it stays the result when no label matches.
		int res = 0;
		// lable must be non-null; it is trimmed before each comparison, so a padded value such as
		// " 101 " still matches.
		if (lable.trim().equals("101")) {
			// getIdentifier looks the drawable up by name, type and package at runtime, so
			// renaming a drawable file breaks this lookup silently and makes it return 0 instead
			// of failing to compile.
			res = context.getResources().getIdentifier("main_btn_yaojinbi", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("102")) {
			res = context.getResources().getIdentifier("main_btn_ggk", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("103")) {
			res = context.getResources().getIdentifier("main_btn_shop", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("104")) {
			res = context.getResources().getIdentifier("main_btn_youjinxi", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("105")) {
			res = context.getResources().getIdentifier("main_btn_zhuanjingbi", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("106")) {
			res = context.getResources().getIdentifier("main_btn_leyouxi", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("10601")) {
			res = context.getResources().getIdentifier("main_btn_yaosaizi", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("10602")) {
			res = context.getResources().getIdentifier("main_btn_yaoshen", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("10603")) {
			res = context.getResources().getIdentifier("main_btn_unique", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("10604")) {
			res = context.getResources().getIdentifier("main_btn_guess_blue", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("10605")) {
			res = context.getResources().getIdentifier("main_btn_fangkuai", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("107")) {
			res = context.getResources().getIdentifier("main_btn_meishihui", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("108")) {
			res = context.getResources().getIdentifier("main_btn_ilvyou", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("109")) {
			res = context.getResources().getIdentifier("main_btn_eshenhuo", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("110")) {
			res = context.getResources().getIdentifier("main_btn_video", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("111")) {
			res = context.getResources().getIdentifier("main_btn_dapingpai", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("112")) {
			res = context.getResources().getIdentifier("main_btn_bao", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("113")) {
			res = context.getResources().getIdentifier("main_btn_caipiao", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("114")) {
			res = context.getResources().getIdentifier("main_btn_kuaizixun", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("115")) {
			res = context.getResources().getIdentifier("main_btn_guoxue", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("141")) {
			res = context.getResources().getIdentifier("main_btn_fm", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("142")) {
			res = context.getResources().getIdentifier("main_btn_county", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("143")) {
			res = context.getResources().getIdentifier("main_btn_2710", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("144")) {
			res = context.getResources().getIdentifier("main_btn_els", "drawable", context.getResources().getString(R.string.package_name));
		} else if (lable.trim().equals("145")) {
			res = context.getResources().getIdentifier("main_btn_industry", "drawable", context.getResources().getString(R.string.package_name));
		}
		// Logs every result, including 0 for an unmatched label or a missing drawable.
		SDLog.i("info", "res id "+res);
		// Callers must treat 0 as "no icon", since it is not a valid resource to load.
		return res;
	}
}
