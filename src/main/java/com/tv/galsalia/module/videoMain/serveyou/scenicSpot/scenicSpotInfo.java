/*
 * Read-only holder of one scenic spot's id, name and image.
 */
package com.tv.galsalia.module.videoMain.serveyou.scenicSpot;

/**
 * 景区里的一个景点。
 */
public class scenicSpotInfo {

	private String s_id;
	private String sname;
	private String img;

	public String getS_id() {
		return s_id;
	}

	public String getSname() {
		return sname;
	}

	public String getImg() {
		return img;
	}
}
