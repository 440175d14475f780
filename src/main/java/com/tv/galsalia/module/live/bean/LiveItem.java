/*
 * Holds one live channel as Gson fills it by field name. It is Serializable so it can be passed in
 * intents or bundles. The fixed serialVersionUID keeps serialized copies readable while the fields
 * stay the same. Name, play count and the portrait flag have setters, so callers can change them
 * after parsing.
 */
package com.tv.galsalia.module.live.bean;

import java.io.Serializable;

/**
 * 直播频道：列表和详情接口的一项（Gson 按字段名填充）。
 */
public class LiveItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String play_count;
	private String url;
	private boolean is_portrait;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlay_count() {
		return play_count;
	}

	public void setPlay_count(String play_count) {
		this.play_count = play_count;
	}

	public String getUrl() {
		return url;
	}

	public boolean is_portrait() {
		return is_portrait;
	}

	public void setIs_portrait(boolean is_portrait) {
		this.is_portrait = is_portrait;
	}
}
