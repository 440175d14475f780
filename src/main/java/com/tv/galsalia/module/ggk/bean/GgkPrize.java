/*
 * Serializable value holder for the outcome of scratching one card, with plain getters and
 * setters. Every field is a string that defaults to "", including the flag-like result and
 * topic_flag, so values such as "1" must be compared as strings.
 */
package com.tv.galsalia.module.ggk.bean;

import java.io.Serializable;

/**
 * 一张刮刮卡的结果：result 为 1 时中奖 awards 金币（答对题目后得到），useqid 用于上报答题结果；
 * ntitle/nmsg 未中奖的提示，alertmsg 不能刮时的提示，topic_flag 为 1 时按 topic 出题
 */
public class GgkPrize implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String useqid = "";
	private String result = "";
	private String awards = "";
	private String msg = "";
	private String ntitle = "";
	private String nmsg = "";
	private String alertmsg = "";
	private String topic_flag = "";
	private String topic = "";

	public String getUseqid() {
		return useqid;
	}

	public void setUseqid(String useqid) {
		this.useqid = useqid;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getAwards() {
		return awards;
	}

	public void setAwards(String awards) {
		this.awards = awards;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getNtitle() {
		return ntitle;
	}

	public void setNtitle(String ntitle) {
		this.ntitle = ntitle;
	}

	public String getNmsg() {
		return nmsg;
	}

	public void setNmsg(String nmsg) {
		this.nmsg = nmsg;
	}

	public String getAlertmsg() {
		return alertmsg;
	}

	public void setAlertmsg(String alertmsg) {
		this.alertmsg = alertmsg;
	}

	public String getTopic_flag() {
		return topic_flag;
	}

	public void setTopic_flag(String topic_flag) {
		this.topic_flag = topic_flag;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}
}
