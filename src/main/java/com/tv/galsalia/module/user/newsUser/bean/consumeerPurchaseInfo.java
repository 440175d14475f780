/*
 * Serializable holder for one purchase as read from the server, so it can travel inside an Intent
 * or Bundle. Only the status and refund-type fields can be changed after loading; the id, title
 * and order-page URL are read-only.
 */
package com.tv.galsalia.module.user.newsUser.bean;

import java.io.Serializable;

/**
 * 一个订单：商品 id、名称、订单页地址，goods_flag 订单状态，clarity_type 为 "1" 时可申请退款。
 */
public class consumeerPurchaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goods_title;
	private String orderform_url;
	/**
	 * Has a setter, unlike the id, title and URL, so the status can be updated in place after the
	 * object is loaded.
	 */
	private String goods_flag;
	private String clarity_type;

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_title() {
		return goods_title;
	}

	public String getOrderform_url() {
		return orderform_url;
	}

	public String getGoods_flag() {
		return goods_flag;
	}

	public void setGoods_flag(String goods_flag) {
		this.goods_flag = goods_flag;
	}

	public String getClarity_type() {
		return clarity_type;
	}

	public void setClarity_type(String clarity_type) {
		this.clarity_type = clarity_type;
	}
}
