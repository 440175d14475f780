/*
 * Immutable pair of an episode name and its tid, posted by HavePastVideoActivity when a past
 * episode is picked.
 */
package com.tv.galsalia.module.lookvideo.eventbus;

/**
 * 往期视频里选中的一期：视频列表换成这一期（tid）并以 name 为标题。
 */
public class previousVoidEvent {
	private String name;
	private String tid;

	public previousVoidEvent(String name, String tid) {
		this.name = name;
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public String getTid() {
		return tid;
	}
}
