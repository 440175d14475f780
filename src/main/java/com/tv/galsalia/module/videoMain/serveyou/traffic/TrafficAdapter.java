/*
 * Feeds the traffic-area grid. It has the same structure as the scenic-area adapter: each cell is
 * a GroupListItem filled from a TrafficItemInfo. The list is held by reference and replaced
 * wholesale by SetDataChanged.
 */
package com.tv.galsalia.module.videoMain.serveyou.traffic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tv.galsalia.module.videoMain.BasicsView.GroupListItem;

import java.util.ArrayList;

import galsalia.tv.lstv.R;

/**
 * 路况区域网格：每格是一个 GroupListItem。
 */
public class TrafficAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TrafficItemInfo> mList;

	public TrafficAdapter(Context context, ArrayList<TrafficItemInfo> list) {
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
			// No parent is given to inflate, so the grid applies its own layout params to the
			// cell.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.video_grouplist_item, null);
		}
		// Only works if video_grouplist_item's root view is a GroupListItem.
		GroupListItem itemView = (GroupListItem) convertView;
		// Called on every bind, reused views included, before refreshView writes the new item.
		itemView.inItView();
		itemView.refreshView(mList.get(position));
		return convertView;
	}

	/**
	 * 换成 list 并刷新
	 */
	public void SetDataChanged(ArrayList<TrafficItemInfo> list) {
		// The new list is stored by reference, so getCount and getItem read it directly from then
		// on.
		mList = list;
		notifyDataSetChanged();
	}
}
