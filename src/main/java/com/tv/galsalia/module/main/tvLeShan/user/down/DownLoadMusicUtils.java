/*
 * Stores downloaded albums and tracks in a local greenDAO database, one table each, through a
 * singleton that opens the database once and keeps the two DAOs from one session for every later
 * call. The download screen deletes track rows by their row key, and the download worker threads
 * in DownloadManager rewrite a track's row through updateList as its progress moves. The static
 * dataSyncSD works on JSON saved in ShareData rather than on the database: it swaps one track
 * inside a saved program list and writes the whole map back.
 */
package com.tv.galsalia.module.main.tvLeShan.user.down;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.DaoMaster;
import com.tv.galsalia.DaoSession;
import com.tv.galsalia.DownLoadMusicDB;
import com.tv.galsalia.DownLoadMusicDBDao;
import com.tv.galsalia.DownLoadMusicSpecialDB;
import com.tv.galsalia.DownLoadMusicSpecialDBDao;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicPlateMoreModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.ProgramSelectionModel;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class DownLoadMusicUtils {
	private SQLiteDatabase helper;
	private DownLoadMusicSpecialDBDao mMusicSpecialDB;
	private DownLoadMusicDBDao mMusicDB;
	/**
	 * Created on the first getInstance call and kept for the life of the process; the Context
	 * passed then is the one the database helper is built with.
	 */
	private static DownLoadMusicUtils mInstance;

	/**
	 * Synchronized so two threads asking at the same time cannot both open the database; the
	 * Context of any later call is ignored.
	 */
	public static synchronized DownLoadMusicUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DownLoadMusicUtils(context);
		}
		return mInstance;
	}

	private DownLoadMusicUtils(Context context) {
		// The database file name comes from a string resource, and greenDAO's DevOpenHelper drops
		// and recreates its tables when the schema version changes.
		helper = new DaoMaster.DevOpenHelper(context, StringUtil.getStringByID(
				context, R.string.db_name), null).getWritableDatabase();
		DaoMaster mDaoMaster = new DaoMaster(helper);
		DaoSession mDaoSession = mDaoMaster.newSession();
		mMusicSpecialDB = mDaoSession.getDownLoadMusicSpecialDBDao();
		mMusicDB = mDaoSession.getDownLoadMusicDBDao();
	}

	/**
	 * 向数据库插入专辑数据
	 * 
	 * @param m
	 */
	public void insertMusicSpecialDB(MusicPlateMoreModel m) {
		// A null key lets the database assign the row id; the album's own id is stored as an
		// ordinary column beside the image, name and type.
		DownLoadMusicSpecialDB model = new DownLoadMusicSpecialDB(null,
				m.getImg(), m.getId(), m.getName(), m.getS_type());
		mMusicSpecialDB.insert(model);
	}

	/**
	 * 删除数据库中专辑数据
	 * 
	 * @param id
	 */
	public void deleteMusicSpecialDB(long id) {
		// The argument is the row's primary key, not the album id kept in the model.
		mMusicSpecialDB.deleteByKey(id);
	}

	/**
	 * 获取数据库所有专辑数据
	 * 
	 * @return
	 */
	public List<DownLoadMusicSpecialDB> searchMusicSpecialDB() {
		List<DownLoadMusicSpecialDB> mList = mMusicSpecialDB.queryRaw("");
		return mList;
	}

	/**
	 * 向数据库插入节目数据
	 * 
	 * @param m
	 */
	public void insertMusicDB(MusicDetailListModel m) {
		// The download state, current size and total size are stored with the track so the list
		// can be rebuilt with its progress later.
		DownLoadMusicDB mDownLoadMusicDB = new DownLoadMusicDB(null, m.getS_id(),
				m.getId(), m.getName(), m.getTime(), m.getHost_name(),
				m.getMusic_url(), m.getType(),
				m.getDownloadState(), m.getCurrentSize(),
				m.getTotalSize(), m.isDown(),m.isPlay());
		mMusicDB.insert(mDownLoadMusicDB);
	}

	/**
	 * 删除数据库节目数据
	 * 
	 * @param id
	 */
	public void deleteMusicDB(long id) {
		// Expects the row key; the download list passes the track's sq_id here.
		mMusicDB.deleteByKey(id);
	}

	public void updateList(String s_id, DownLoadMusicDB mDownLoadMusicDB) {
		// The row to rewrite is chosen by the primary key inside mDownLoadMusicDB; DownloadManager
		// builds that object with the track's sq_id.
		mMusicDB.update(mDownLoadMusicDB);

	}
	
	/**
	 * 通过类型获取数据库节目数据
	 * 
	 * @param type
	 */
	public List<DownLoadMusicDB> searchMusicDB(String type) {
		// The type is bound as a query argument; concatenating with an empty string turns a null
		// type into the text "null".
		List<DownLoadMusicDB> mList = mMusicDB.queryRaw("where type=?",
				type + "");
		return mList;
	}

	/**
	 * 获取数据库所有节目数据
	 * 
	 * @return
	 */
	public List<DownLoadMusicDB> searchMusicDB() {
		List<DownLoadMusicDB> mList = mMusicDB.queryRaw("");
		return mList;
	}

	/**
	 * 设置节目单 SD操作
	 * 
	 */
	public synchronized static void dataSyncSD(Context context, String pid,
			String itemType, MusicDetailListModel info) {
		// The saved value is one JSON object keyed by item type, and each value is itself a JSON
		// string holding an array of program selections.
		ShareData sd = new ShareData(context);
		String str = sd.getProgramSeletionObj();
		try {

			JSONObject obj = new JSONObject(str);
			if (StringUtil.isNotEmpty(itemType) &&itemType.equals(itemType)) {
				// getString throws JSONException when itemType has no entry; the catch below then
				// leaves the saved data unchanged.
				ArrayList<ProgramSelectionModel> list = GsonUtil.fromJson(
						obj.getString(itemType),
						new TypeToken<ArrayList<ProgramSelectionModel>>() {
						}.getType());
				for (int j = 0; j < list.size(); j++) {
					// The program is matched by pid and the track inside it by id, and each match
					// is replaced by info itself, so the saved entry takes info's state and sizes.
					if (list.get(j).getId().equals(pid)) {
						ArrayList<MusicDetailListModel> plist = list.get(j).getList();
						for (int i = 0; i < plist.size(); i++) {
							if (plist.get(i).getId().equals(info.getId())) {
								plist.set(i, info);
								list.get(j).setList(plist);
							}
						}
						list.set(j, list.get(j));
					}
				}
				// Written back as a JSON string rather than a nested array, which matches the
				// getString call that reads it.
				obj.put(itemType, GsonUtil.toJson(list));
				sd.saveProgramSeletionObj(obj.toString());
				SDLog.e("--obj:" + itemType + ":" + obj.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (SDException e) {
			e.printStackTrace();
		}
	}

}
