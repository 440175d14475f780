/*
 * Serializable holder of one traffic region's id, name and image, so it can be passed through an
 * Intent.
 */
package com.tv.galsalia.module.videoMain.serveyou.traffic;

import java.io.Serializable;

/**
 * 路况的一个区域。
 */
public class TrafficItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String r_id;
	private String r_name;
	private String img;

	public String getR_id() {
		return r_id;
	}

	public String getR_name() {
		return r_name;
	}

	public String getImg() {
		return img;
	}
}
