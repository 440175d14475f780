/*
 * Holds one column cover from the look-video home list as Gson fills it. image, url, idx and name
 * are read-only.
 */
package com.tv.galsalia.module.lookvideo.bean;

/**
 * 看视频首页的一个栏目封面：image 图片，url 非空时可点开，idx 栏目编号，name 栏目名。
 */
public class prolistInFo {

	private String image;
	private String url;
	private String idx;
	private String name;

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getIdx() {
		return idx;
	}

	public String getName() {
		return name;
	}
}
