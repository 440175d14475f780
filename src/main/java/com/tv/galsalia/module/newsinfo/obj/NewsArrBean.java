/*
 * Serializable holder of one block of a news body, where flag decides which other fields apply.
 * Text blocks use color, content and font_sizea; images use img_url and imgh; videos use
 * video_a_url with img_url as cover. Sizes are strings too, so readers must parse them.
 */
package com.tv.galsalia.module.newsinfo.obj;

import java.io.Serializable;

/**
 * 资讯正文（open_flag 为 "3"）中的一项：flag "1" 文字，"2" 图片，"3" 视频
 */
public class NewsArrBean implements Serializable {

	private static final long serialVersionUID = 1L;

	String flag;
	/** 文字颜色，如 #333333 */
	String color;
	/** 文字内容 */
	String content;
	/** 文字大小（sp） */
	String font_sizea;
	/** 图片高 */
	String imgh;
	/** 图片，或视频的封面 */
	String img_url;
	/** 视频地址 */
	String video_a_url;

	public String getFlag() {
		return flag;
	}

	public String getColor() {
		return color;
	}

	public String getContent() {
		return content;
	}

	public String getFont_sizea() {
		return font_sizea;
	}

	public String getImgh() {
		return imgh;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getVideo_a_url() {
		return video_a_url;
	}
}
