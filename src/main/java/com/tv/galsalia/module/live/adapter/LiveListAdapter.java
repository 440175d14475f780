/*
 * Adapts a list of LiveItem channels to rows that show the channel name and a play-count label.
 * The adapter keeps the list it is given rather than a copy, so the caller's later edits show
 * after a refresh. The notifyDataSetChanged(list) overload swaps in another list first.
 */
package com.tv.galsalia.module.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv.galsalia.module.live.bean.LiveItem;

import java.util.ArrayList;

import galsalia.tv.lstv.R;

/**
 * 直播频道列表：频道名和播放次数。持有调用者的列表，notifyDataSetChanged(list) 换成新列表并刷新。
 */
public class LiveListAdapter extends BaseAdapter {
	private ArrayList<LiveItem> list;
	private LayoutInflater inflater;

	public LiveListAdapter(ArrayList<LiveItem> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public void notifyDataSetChanged(ArrayList<LiveItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be built before data arrives.
		// getItem and getView index the list without a null check.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ls_live_list_item, null);
		}
		// The play count sits inside a fixed label. For example, play_count "12" is shown as
		// 播放次数：12次.
		LiveItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.tv_frequency)).setText("播放次数：" + item.getPlay_count() + "次");
		return convertView;
	}
}
