/*
 * Carries the current round of the guessing game as one Serializable value object with plain
 * getters and setters. Only open is numeric. Counts such as mines and awardcoin arrive as strings,
 * so callers must parse them themselves. String fields start empty rather than null.
 */
package com.tv.galsalia.module.unique.bean;

import java.io.Serializable;

/**
 * 唯一惊喜（天天爱猜）的当期数据：termnum 期号，info 提示，warninfo 警告（非空时弹出），prizeurl 奖品说明页，infourl 期号说明页，
 * open 0 竞猜中 1 已截止 2 已开奖，mines 我已猜的次数，awardcoin 每次所需金币，开奖后的 wardnum 中奖数字、warduser 中奖用户、nexttime 下期开始
 */
public class Unique implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, so a fresh instance reads as a round still open for guessing until a real
	 * value is set.
	 */
	private int open;
	private String termnum = "";
	private String info = "";
	private String warninfo = "";
	private String prizeurl = "";
	private String infourl = "";
	/**
	 * Kept as text. An empty string means no value was set, and parsing it as a number would fail.
	 */
	private String mines = "";
	private String awardcoin = "";
	private String wardnum = "";
	private String warduser = "";
	private String nexttime = "";

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public String getTermnum() {
		return termnum;
	}

	public void setTermnum(String termnum) {
		this.termnum = termnum;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getWarninfo() {
		return warninfo;
	}

	public void setWarninfo(String warninfo) {
		this.warninfo = warninfo;
	}

	public String getPrizeurl() {
		return prizeurl;
	}

	public void setPrizeurl(String prizeurl) {
		this.prizeurl = prizeurl;
	}

	public String getInfourl() {
		return infourl;
	}

	public void setInfourl(String infourl) {
		this.infourl = infourl;
	}

	public String getMines() {
		return mines;
	}

	public void setMines(String mines) {
		this.mines = mines;
	}

	public String getAwardcoin() {
		return awardcoin;
	}

	public void setAwardcoin(String awardcoin) {
		this.awardcoin = awardcoin;
	}

	public String getWardnum() {
		return wardnum;
	}

	public void setWardnum(String wardnum) {
		this.wardnum = wardnum;
	}

	public String getWarduser() {
		return warduser;
	}

	public void setWarduser(String warduser) {
		this.warduser = warduser;
	}

	public String getNexttime() {
		return nexttime;
	}

	public void setNexttime(String nexttime) {
		this.nexttime = nexttime;
	}
}
