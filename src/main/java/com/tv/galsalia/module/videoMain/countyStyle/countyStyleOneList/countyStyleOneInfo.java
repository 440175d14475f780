/*
 * Read-only holder of one county-style column's id, name and image; it has no setters.
 */
package com.tv.galsalia.module.videoMain.countyStyle.countyStyleOneList;

/**
 * 县域风采的一个栏目。
 */
public class countyStyleOneInfo {

	private String r_id;
	private String r_name;
	private String r_img;

	public String getR_id() {
		return r_id;
	}

	public String getR_name() {
		return r_name;
	}

	public String getR_img() {
		return r_img;
	}
}
