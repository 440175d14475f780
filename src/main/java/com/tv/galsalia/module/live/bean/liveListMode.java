/*
 * Holds one mobile TV channel entry as Gson fills it by field name. readcount is the only value
 * with a setter, so it is the only one callers can change after parsing. Serializable lets the
 * whole item travel in extras.
 */
package com.tv.galsalia.module.live.bean;

import java.io.Serializable;

/**
 * 手机电视频道：列表接口的一项，播放页用 video 播放、用 contenturl 加载介绍页。
 */
public class liveListMode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String img;
	private String content;
	private String readcount;
	private String video;
	private String contenturl;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getContent() {
		return content;
	}

	public String getReadcount() {
		return readcount;
	}

	public void setReadcount(String readcount) {
		this.readcount = readcount;
	}

	public String getVideo() {
		return video;
	}

	public String getContenturl() {
		return contenturl;
	}
}
