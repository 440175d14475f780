/*
 * Read-only holder of one news column, an id and its label, with getters only.
 */
package com.tv.galsalia.module.main.tvLeShan.main.model;

/**
 * 新闻栏目（后台 JSON 的 news_locale）。
 */
public class NewsLocaleModel {
	private String id;
	private String lable;

	public String getId() {
		return id;
	}

	public String getLable() {
		return lable;
	}
}
