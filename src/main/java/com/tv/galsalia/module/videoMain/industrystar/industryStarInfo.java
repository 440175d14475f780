/*
 * Serializable read-only holder of one industry-star entry's id, name and image.
 */
package com.tv.galsalia.module.videoMain.industrystar;

import java.io.Serializable;

/**
 * 行业之星列表的一项。
 */
public class industryStarInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String t_id;
	private String t_name;
	private String t_img;

	public String getT_id() {
		return t_id;
	}

	public String getT_name() {
		return t_name;
	}

	public String getT_img() {
		return t_img;
	}
}
