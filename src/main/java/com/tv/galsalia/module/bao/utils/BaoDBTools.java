/*
 * Keeps a local SQLite record, through greenDAO, of whether each bid has a ding or a cai flag set.
 * The constructor opens one writable database that every call shares. The check methods query rows
 * by bid. ding and cai update the existing row's flag, or insert a new row with the other flag set
 * to "0". Each check method builds a fresh DaoSession on the shared db and reassigns dao_ding
 * before it queries.
 */
package com.tv.galsalia.module.bao.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.BaoDingCai;
import com.tv.galsalia.BaoDingCaiDao;
import com.tv.galsalia.DaoMaster;
import com.tv.galsalia.DaoSession;
import com.tv.galsalia.R;

import java.util.List;

public class BaoDBTools {

	private BaoDingCaiDao dao_ding;
	private SQLiteDatabase db;

	/**
	 * Opens the database named by the db_name string resource and keeps its writable handle for
	 * all later updates and queries.
	 */
	public BaoDBTools(Context mContext) {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mContext,
				StringUtil.getStringByID(mContext, R.string.db_name), null);
		db = helper.getWritableDatabase();
		DaoMaster mDaoMaster = new DaoMaster(db);
		DaoSession mDaoSession = mDaoMaster.newSession();
		dao_ding = mDaoSession.getBaoDingCaiDao();
	}

	/**
	 * 是否已点顶
	 */
	public boolean checkDing(String bid) {
		DaoMaster mDaoMaster = new DaoMaster(db);
		DaoSession mDaoSession = mDaoMaster.newSession();
		dao_ding = mDaoSession.getBaoDingCaiDao();
		// Counts only rows whose ding column is 1, so a row created by cai() returns false here
		// until ding() sets the flag.
		List<BaoDingCai> list = dao_ding.queryRaw("where bid=? and ding=1", ""
				+ bid);
		if (list != null && list.size() != 0)
			return true;
		else
			return false;
	}

	/**
	 * 是否已点踩
	 */
	public boolean checkCai(String bid) {
		DaoMaster mDaoMaster = new DaoMaster(db);
		DaoSession mDaoSession = mDaoMaster.newSession();
		dao_ding = mDaoSession.getBaoDingCaiDao();
		List<BaoDingCai> list = dao_ding.queryRaw("where bid=? and cai=1", ""
				+ bid);
		if (list != null && list.size() != 0)
			return true;
		else
			return false;
	}

	/**
	 * If a row already exists, only its ding column is changed, so an earlier cai value of 1 is
	 * kept.
	 */
	public void ding(String bid) {
		if (checkBid(bid)) {
			ContentValues value = new ContentValues();
			value.put("ding", "1");
			db.update(dao_ding.getTablename(), value, "bid=?",
					new String[] { "" + bid });
		} else {
			BaoDingCai ding = new BaoDingCai();
			ding.setBid("" + bid);
			ding.setDing("1");
			ding.setCai("0");
			dao_ding.insert(ding);
		}
	}

	public void cai(String bid) {
		if (checkBid(bid)) {
			ContentValues value = new ContentValues();
			value.put("cai", "1");
			db.update(dao_ding.getTablename(), value, "bid=?",
					new String[] { "" + bid });
		} else {
			BaoDingCai ding = new BaoDingCai();
			ding.setBid("" + bid);
			ding.setDing("0");
			ding.setCai("1");
			dao_ding.insert(ding);
		}
	}

	/**
	 * 判断数据库是否已经存了该bid
	 */
	public boolean checkBid(String bid) {
		DaoMaster mDaoMaster = new DaoMaster(db);
		DaoSession mDaoSession = mDaoMaster.newSession();
		dao_ding = mDaoSession.getBaoDingCaiDao();
		// A null bid is concatenated into the text "null", so it matches a row stored with that
		// bid.
		List<BaoDingCai> list = dao_ding
				.queryRaw("where bid=?", "" + bid);
		if (list != null && list.size() != 0)
			return true;
		else
			return false;
	}
}
