/*
 * Immutable pair set once at construction; the constructor takes msg before title.
 */
package com.tv.galsalia.eventbus;

/** A host error from the backend: the screen in front shows it in a dialog. */
public class OnErrEvent {

	private final String msg;
	private final String title;

	public OnErrEvent(String msg, String title) {
		this.msg = msg;
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public String getTitle() {
		return title;
	}
}
