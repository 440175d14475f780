/*
 * Read-only, serializable holder of a favourite, with id, type code, name, image, info and time
 * all kept as strings and exposed through getters only. Because type is a string, its codes are
 * text values rather than numbers.
 */
package com.tv.galsalia.module.main.tvLeShan.user;

import java.io.Serializable;

/** One favourite of the user: an album of type 1 (music radio), 2 (jokes) or 3 (fiction). */
public class lsUserCollectModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String name;
	private String img;
	private String info;
	private String time;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public String getInfo() {
		return info;
	}

	public String getTime() {
		return time;
	}
}
