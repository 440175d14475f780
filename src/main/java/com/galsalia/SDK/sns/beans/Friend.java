/*
 * Plain bean with one mutable field, null until set.
 */
package com.galsalia.SDK.sns.beans;

/**
 * 微博好友
 */
public class Friend {
	private String screen_name;

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}
}
