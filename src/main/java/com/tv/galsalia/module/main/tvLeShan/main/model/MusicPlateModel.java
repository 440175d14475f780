/*
 * Read-only holder of a home-page card with id, title, image and source, exposing getters only and
 * no setters.
 */
package com.tv.galsalia.module.main.tvLeShan.main.model;

/**
 * 首页音乐广播卡片（index 的 music_plate）。
 */
public class MusicPlateModel {
	private String id;
	private String title;
	private String img;
	private String source;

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
}
