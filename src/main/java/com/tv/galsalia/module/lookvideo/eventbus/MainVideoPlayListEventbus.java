/*
 * Carries an index into the video list and the VideoList to put there. Both fields are set through
 * setters after construction, so a receiver sees 0 or null for any field the sender left unset.
 */
package com.tv.galsalia.module.lookvideo.eventbus;

import com.tv.galsalia.module.lookvideo.bean.VideoList;

/**
 * 播放页关闭时发给视频列表：列表中 position 处的视频换成 videoList（带着新的赞、踩数）。
 */
public class MainVideoPlayListEventbus {
	private int position;
	private VideoList videoList;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public VideoList getVideoList() {
		return videoList;
	}

	public void setVideoList(VideoList videoList) {
		this.videoList = videoList;
	}
}
