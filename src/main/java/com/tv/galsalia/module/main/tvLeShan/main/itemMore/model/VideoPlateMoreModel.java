/*
 * Read-only holder for one video column cell, with getters only over id, name, image and type, and
 * a fixed serialVersionUID so it can be passed in serialized form.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.model;

import java.io.Serializable;

/**
 * 视频栏目（精彩视频-更多的一格）：c_id 栏目编号，type 栏目类型，与 c_id 一起请求栏目视频。
 */
public class VideoPlateMoreModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String c_id;
	private String c_name;
	private String img;
	private String type;

	public String getC_id() {
		return c_id;
	}

	public String getC_name() {
		return c_name;
	}

	public String getImg() {
		return img;
	}

	public String getType() {
		return type;
	}
}
