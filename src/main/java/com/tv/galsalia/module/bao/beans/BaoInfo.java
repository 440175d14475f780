/*
 * Serializable bean with a getter and setter per field; setters store values as given. Every
 * String field starts as an empty string, but img starts null, so readers must check it.
 */
package com.tv.galsalia.module.bao.beans;

import java.io.Serializable;

/**
 * 一条爆料：id，发布者（title 为昵称，userid，userimg 头像），content 文字，a 语音地址，img 图片，v 视频及其封面 video_img，
 * u 顶数，d 踩数，co 评论数，gold 打赏数，time 时间
 */
public class BaoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String title = "";
	private String content = "";
	private String time = "";
	private String a = "";
	private String co = "";
	private String d = "";
	private String u = "";
	private String gold = "";
	/**
	 * The only field without a default: null until setImg is called.
	 */
	private String[] img;
	private String userid = "";
	private String userimg = "";
	private String v = "";
	private String video_img = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	/**
	 * Returns the stored array itself, so changing its elements changes this bean.
	 */
	public String[] getImg() {
		return img;
	}

	/**
	 * Keeps the caller's array without copying; later changes by the caller show through.
	 */
	public void setImg(String[] img) {
		this.img = img;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getVideo_img() {
		return video_img;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}
}
