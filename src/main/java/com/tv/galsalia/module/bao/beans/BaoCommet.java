/*
 * Plain serializable bean. Every field starts as an empty string rather than null, so reading one
 * needs no null check unless a setter stored null. Setters store values as given, with no trimming
 * or checks.
 */
package com.tv.galsalia.module.bao.beans;

import java.io.Serializable;

/**
 * 爆料的一条评论；回复别人时 r_uid、r_name 是被回复的人
 */
public class BaoCommet implements Serializable {
	/**
	 * Fixed, so serialized instances still read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String uid = "";
	private String uname = "";
	private String uimg = "";
	private String content = "";
	private String time = "";
	private String r_uid = "";
	private String r_name = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUimg() {
		return uimg;
	}

	public void setUimg(String uimg) {
		this.uimg = uimg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getR_uid() {
		return r_uid;
	}

	public void setR_uid(String r_uid) {
		this.r_uid = r_uid;
	}

	public String getR_name() {
		return r_name;
	}

	public void setR_name(String r_name) {
		this.r_name = r_name;
	}
}
