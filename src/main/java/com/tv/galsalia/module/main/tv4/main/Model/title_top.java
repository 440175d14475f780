/*
 * Getters only and no setters, so a tab can't be changed through this class once it is built; tid
 * stays text.
 */
package com.tv.galsalia.module.main.tv4.main.Model;

import java.io.Serializable;

/** One news tab of the TV4 edition: its name, the tid of its list and its type. */
public class title_top implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String tid;
	private String type;

	public String getName() {
		return name;
	}

	public String getTid() {
		return tid;
	}

	public String getType() {
		return type;
	}
}
