/*
 * Read-only holder of a news card: id, title, image, the type and open_flag values, the news url,
 * and the share title and url. LeshanYiyuanModel extends it without adding fields, so hospital
 * cards share exactly this shape.
 */
package com.tv.galsalia.module.main.tvLeShan.main.model;

/**
 * 首页"快乐山"新闻卡片（index 的 news_plate，推荐新闻的 news_plate）。
 */
public class NewsPlateModel {
	private String id;
	private String title;
	private String img;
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
