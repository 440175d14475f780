/*
 * Mutable id/name pair for one area in the traffic list's left drop-down; both fields have
 * setters.
 */
package com.tv.galsalia.module.videoMain.serveyou.traffic.listViewList;

/**
 * 路况列表左侧下拉框的一个片区。
 */
public class areaInfo {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
