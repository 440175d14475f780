/*
 * Serializable width and height pair; the no-argument constructor leaves both at 0.
 */
package com.galsalia.SDK.utils;

import java.io.Serializable;

public class Size implements Serializable {

	/**
	 * Fixed, so serialized forms stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private int width;
	private int height;

	public Size() {
	}

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
