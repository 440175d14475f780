/*
 * Read-only holder of a video card: id, title, image, source, a_url, and share title and url.
 * Unlike news cards it has no type or open_flag.
 */
package com.tv.galsalia.module.main.tvLeShan.main.model;

/**
 * 首页"精彩视频"卡片（index 的 video_plate，推荐视频的 video_plate）。
 */
public class VideoPlateModel {
	private String id;
	private String title;
	private String img;
	private String source;
	private String a_url;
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

	public String getA_url() {
		return a_url;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getShare_url() {
		return share_url;
	}
}
