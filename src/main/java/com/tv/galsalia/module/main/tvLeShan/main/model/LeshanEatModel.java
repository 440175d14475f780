/*
 * Read-only holder of a food card. It has the same fields as NewsPlateModel plus source, but
 * declares them itself instead of extending that class. It therefore cannot be passed where a
 * NewsPlateModel is expected, unlike LeshanYiyuanModel.
 */
package com.tv.galsalia.module.main.tvLeShan.main.model;

/**
 * 首页"吃在乐山"卡片（index 的 leshan_eat），打开方式同新闻，另有来源。
 */
public class LeshanEatModel {
	private String id;
	private String title;
	private String img;
	private String source;
	private String type;
	private String open_flag;
	private String news_url;
	private String share_title;
	private String share_url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getSource() {
		return source;
	}

	public String getType() {
		return type;
	}

	public String getOpen_flag() {
		return open_flag;
	}

	public String getNews_url() {
		return news_url;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getShare_url() {
		return share_url;
	}
}
