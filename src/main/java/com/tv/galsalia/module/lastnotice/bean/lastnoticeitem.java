/*
 * Holds one list row, filled by Gson from the motif and details keys and read by the row view
 * through getters.
 */
package com.tv.galsalia.module.lastnotice.bean;

/**
 * 消息列表的一行：标题和内容。
 */
public class lastnoticeitem {
	private String motif;
	private String details;

	public String getMotif() {
		return motif;
	}

	public String getDetails() {
		return details;
	}
}
