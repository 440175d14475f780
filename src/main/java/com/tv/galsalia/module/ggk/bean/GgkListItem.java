/*
 * Serializable value holder for one entry of the scratch-card list, with plain getters and setters
 * over string fields. Every field starts as "" so an unset value reads as an empty string, not
 * null, unless a setter is given null. Being Serializable lets an item be put into a Bundle or
 * intent extra.
 */
package com.tv.galsalia.module.ggk.bean;

import java.io.Serializable;

/**
 * 刮刮卡列表的一项：图片、是否热门、赞助商、期号、库存、所需金币、角标，宣传页 with_content 及其分享文字
 */
public class GgkListItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String name = "";
	private String image = "";
	private String ishot = "";
	private String sponsor = "";
	private String lssue = "";
	private String surplus = "";
	private String consume = "";
	private String typeangle = "";
	private String with_content = "";
	private String share_content = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIshot() {
		return ishot;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}

	public String getSponsor() {
		return sponsor;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public String getLssue() {
		return lssue;
	}

	public void setLssue(String lssue) {
		this.lssue = lssue;
	}

	public String getSurplus() {
		return surplus;
	}

	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}

	public String getConsume() {
		return consume;
	}

	public void setConsume(String consume) {
		this.consume = consume;
	}

	public String getTypeangle() {
		return typeangle;
	}

	public void setTypeangle(String typeangle) {
		this.typeangle = typeangle;
	}

	public String getWith_content() {
		return with_content;
	}

	public void setWith_content(String with_content) {
		this.with_content = with_content;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}
}
