/*
 * Immutable: both values are fixed at construction and exposed only through getters, so every
 * listener sees the same pair.
 */
package com.tv.galsalia.eventbus;

/** A newer app version: the screen in front offers to download it from down_url. */
public class OnAppUpdateEvent {

	private final String msg;
	private final String down_url;

	public OnAppUpdateEvent(String msg, String down_url) {
		this.msg = msg;
		this.down_url = down_url;
	}

	public String getMsg() {
		return msg;
	}

	public String getDown_url() {
		return down_url;
	}
}
