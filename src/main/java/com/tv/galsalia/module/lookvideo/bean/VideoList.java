/*
 * Holds the string fields of one video entry, filled through setters after parsing and read back
 * through getters. It is Serializable, so a whole instance can be put into a Bundle; the list
 * fragment does this when a row is clicked. toString prints every field for logging.
 */
package com.tv.galsalia.module.lookvideo.bean;

import java.io.Serializable;

public class VideoList implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized form's identity from changing when members are
	 * added, so an instance written into a Bundle can still be read back.
	 */
	private static final long serialVersionUID = 8572393223568064143L;

	private String title;
	private String vimage;
	private String vtitle;

	/**
	 * Counts are kept as text; the list fragment turns vplaycount, goodcount and vtime into ints
	 * with Integer.parseInt, so a non-numeric value there throws NumberFormatException when the
	 * row is clicked.
	 */
	private String vplaycount;
	private String goodcount;
	private String vurl;
	private String vurlios;
	private String vtime;

	private String detail;
	private String vid;
	private String p;
	

	private String share_title;
	private String share_url;
		

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVimage() {
		return vimage;
	}

	public void setVimage(String vimage) {
		this.vimage = vimage;
	}

	public String getVtitle() {
		return vtitle;
	}

	public void setVtitle(String vtitle) {
		this.vtitle = vtitle;
	}

	public String getVplaycount() {
		return vplaycount;
	}

	public void setVplaycount(String vplaycount) {
		this.vplaycount = vplaycount;
	}

	public String getGoodcount() {
		return goodcount;
	}

	public void setGoodcount(String goodcount) {
		this.goodcount = goodcount;
	}

	public String getVurl() {
		return vurl;
	}

	public void setVurl(String vurl) {
		this.vurl = vurl;
	}

	public String getVurlios() {
		return vurlios;
	}

	public void setVurlios(String vurlios) {
		this.vurlios = vurlios;
	}

	public String getVtime() {
		return vtime;
	}

	public void setVtime(String vtime) {
		this.vtime = vtime;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	
		
	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}
	

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}


	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	/**
	 * Every field starts as null until a setter is called.
	 */
	public VideoList() {
	}

	@Override
	public String toString() {
		// A null field prints as the word null, not as an empty string.
		return "VideoList{" +
				"detail='" + detail + '\'' +
				", vimage='" + vimage + '\'' +
				", vtitle='" + vtitle + '\'' +
				", vplaycount='" + vplaycount + '\'' +
				", goodcount='" + goodcount + '\'' +
				", vurl='" + vurl + '\'' +
				", vurlios='" + vurlios + '\'' +
				", vtime='" + vtime + '\'' +
				", vid='" + vid + '\'' +
				", p='" + p + '\'' +
				", title='" + title + '\'' +
				", share_title='" + share_title + '\'' +
				", share_url='" + share_url + '\'' +
				'}';
	}
}
