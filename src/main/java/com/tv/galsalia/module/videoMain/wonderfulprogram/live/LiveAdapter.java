/*
 * Feeds the live-program list. Each row is a LiveListItem filled from one string map, and the list
 * of maps is held by reference and swapped in by SetDataChanged.
 */
package com.tv.galsalia.module.videoMain.wonderfulprogram.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import galsalia.tv.lstv.R;

/**
 * 精彩节目直播列表：每行是一个 LiveListItem，显示 img。
 */
public class LiveAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Each element is one row's key/value strings. The keys that are read are decided by
	 * LiveListItem.refreshView.
	 */
	private ArrayList<HashMap<String, String>> mList;

	public LiveAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.wp_live_list_item, null);
		}
		// Requires wp_live_list_item to have a LiveListItem as its root.
		LiveListItem itemView = (LiveListItem) convertView;
		// Called on every bind, so a recycled row is reset before the new map is applied.
		itemView.init();
		itemView.refreshView(mList.get(position));
		return convertView;
	}

	/**
	 * 换成 list 并刷新
	 */
	public void SetDataChanged(ArrayList<HashMap<String, String>> list) {
		// Stored by reference, not copied.
		mList = list;
		notifyDataSetChanged();
	}
}
