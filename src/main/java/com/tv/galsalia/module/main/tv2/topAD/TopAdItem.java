/*
 * Carries one focus banner item as read-only fields with no setters. Every value, flag included,
 * is kept as a string, so callers compare or parse it themselves.
 */
package com.tv.galsalia.module.main.tv2.topAD;

/**
 * 首页焦点图的一项（index 的 focus.img_arr）。flag 1 到 8 决定点击后的去向（TopADJumpUtil），
 * flag_string 是该去向的参数；fid、is_coin、kd 随点击上报（HomeApi.focusClickGetCoin）。
 */
public class TopAdItem {
	/**
	 * Image address that TopADPagerAdapter loads into the banner page.
	 */
	private String img;
	private String title;
	private String type;
	private String color;
	private String summary;
	private String flag;
	private String flag_string;
	private String news_open_flag;
	private String fid;
	private String is_coin;
	private String kd;

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getColor() {
		return color;
	}

	public String getSummary() {
		return summary;
	}

	public String getFlag() {
		return flag;
	}

	public String getFlag_string() {
		return flag_string;
	}

	public String getNews_open_flag() {
		return news_open_flag;
	}

	public String getFid() {
		return fid;
	}

	public String getIs_coin() {
		return is_coin;
	}

	public String getKd() {
		return kd;
	}
}
