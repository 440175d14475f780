/*
 * Read-only holder of a game card with its title, image and url, exposing getters only.
 */
package com.tv.galsalia.module.main.tvLeShan.main.model;

/**
 * 首页小游戏卡片（index 的 games_h5），点击打开 url。
 */
public class GamesH5Model {
	private String title;
	private String img;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
