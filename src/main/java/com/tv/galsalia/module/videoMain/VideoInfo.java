/*
 * Read-only data holder for one video entry. Even counters such as praise, tread and play_num are
 * kept as strings, so callers must parse them before doing any arithmetic.
 */
package com.tv.galsalia.module.videoMain;

/**
 * 视频列表的一项（县域风采、行业之星、景区、路况、点播）：url 播放地址，praise/tread 赞和踩的数目。
 */
public class VideoInfo {

	private String id;
	private String url;
	private String img;
	private String theme;
	private String synopsis;
	private String praise;
	private String tread;
	private String play_num;
	private String dtime;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getImg() {
		return img;
	}

	public String getTheme() {
		return theme;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public String getPraise() {
		return praise;
	}

	public String getTread() {
		return tread;
	}

	public String getPlay_num() {
		return play_num;
	}

	public String getDtime() {
		return dtime;
	}
}
