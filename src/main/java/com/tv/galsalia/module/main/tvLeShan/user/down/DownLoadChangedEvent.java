/*
 * Immutable event whose two final fields are set once in the constructor, pairing an album id with
 * the track model that changed.
 */
package com.tv.galsalia.module.main.tvLeShan.user.down;

import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;

/** A track of the album pid changed its download state or progress. */
public class DownLoadChangedEvent {

	private final String pid;
	private final MusicDetailListModel info;

	public DownLoadChangedEvent(String pid, MusicDetailListModel info) {
		this.pid = pid;
		this.info = info;
	}

	public String getPid() {
		return pid;
	}

	public MusicDetailListModel getInfo() {
		return info;
	}
}
