/*
 * Serializable holder of one county's id, name and image, so it can be passed between screens in
 * an Intent.
 */
package com.tv.galsalia.module.videoMain.countyStyle;

import java.io.Serializable;

/**
 * 县域风采首页的一个县（市）。
 */
public class countyStyleMainInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String img;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
