/*
 * Holds one home menu entry as read-only data, except for the ad array, which also has a setter.
 * Because key holds child entries of the same type, a menu forms a tree of MenuItem objects.
 * getFlagimg_a turns the raw ad maps into a plain list of image addresses. AdMenuItem gives the
 * same three ad fields a typed form.
 */
package com.tv.galsalia.module.main.tv2.menu;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 首页菜单项：后台 JSON 的 funct（或 res/raw/main_menu.json）的一项。lable 决定跳转（MenuJumpUtil），
 * key 是二级菜单，flagimg_a 是进入前显示的广告 {img, ad_log, ad_url}（BackendApi 解析到 flagimg_a_2）。
 */
public class MenuItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String lable;
	private String url;
	private String title;
	private String icon;
	private String small_icon;
	private Boolean isAdd;
	private String download_img;
	private String download_a_url;
	private String download_flag;
	/**
	 * Child entries of this entry. Each one is itself a MenuItem, so the menu can nest further
	 * levels.
	 */
	private MenuItem[] key;
	/**
	 * Each map is one ad, keyed by img, ad_log and ad_url.
	 */
	private HashMap<String, String>[] flagimg_a_2;

	public String getName() {
		return name;
	}

	public String getLable() {
		return lable;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getSmall_icon() {
		return small_icon;
	}

	public Boolean getIsAdd() {
		return isAdd;
	}

	public String getDownload_img() {
		return download_img;
	}

	public String getDownload_a_url() {
		return download_a_url;
	}

	public String getDownload_flag() {
		return download_flag;
	}

	public MenuItem[] getKey() {
		return key;
	}

	/**
	 * 菜单广告的图片地址（flagimg_a 各项的 img），没有广告时为 null。
	 */
	public String[] getFlagimg_a() {
		// With no ads the result is null rather than an empty array, so callers must check for
		// null.
		if (flagimg_a_2 == null)
			return null;
		// There is one slot per map, in the same order. A map without an img key leaves null in
		// its slot: two ads where the second lacks img give {firstImg, null}.
		String[] urls = new String[flagimg_a_2.length];
		for (int i = 0; i < flagimg_a_2.length; i++) {
			urls[i] = flagimg_a_2[i].get("img");
		}
		return urls;
	}

	public HashMap<String, String>[] getFlagimg_a_2() {
		return flagimg_a_2;
	}

	public void setFlagimg_a_2(HashMap<String, String>[] flagimg_a_2) {
		this.flagimg_a_2 = flagimg_a_2;
	}

	/**
	 * 菜单页上的广告 {img, ad_log, ad_url}。
	 */
	public static class AdMenuItem implements Serializable {
		private static final long serialVersionUID = 1L;

		private String img;
		private String ad_log;
		private String ad_url;

		public String getImg() {
			return img;
		}

		public String getAd_log() {
			return ad_log;
		}

		public String getAd_url() {
			return ad_url;
		}
	}
}
