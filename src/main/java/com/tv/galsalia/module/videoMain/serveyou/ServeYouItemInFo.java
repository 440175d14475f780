/*
 * Read-only holder of one scenic area's id, name and image on the serve-you home grid.
 */
package com.tv.galsalia.module.videoMain.serveyou;

/**
 * 服务你首页的一个景区。
 */
public class ServeYouItemInFo {

	private String scenic_id;
	private String scenic_name;
	private String img;

	public String getScenic_id() {
		return scenic_id;
	}

	public String getScenic_name() {
		return scenic_name;
	}

	public String getImg() {
		return img;
	}
}
