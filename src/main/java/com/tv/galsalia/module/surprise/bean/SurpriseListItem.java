/*
 * Holds one surprise list entry as plain strings, which SurpriseListItemView reads to fill a row.
 * Every field starts as an empty string, so a getter returns null only when its setter was given
 * null.
 */
package com.tv.galsalia.module.surprise.bean;

import java.io.Serializable;

/**
 * 惊喜列表的一项：名称、图片、说明，url 为详情页
 */
public class SurpriseListItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name = "";
	private String image = "";
	private String info = "";
	private String url = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
