/*
 * Supplies the row view for one playlist entry, filling in the name, host name and a formatted
 * duration. The background colour separates the playing track from the others. Rows are reused by
 * keeping a ViewHolder in each view's tag.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.detail.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;

public class audiofictionDetailPlayListItem implements IViewProvider{
	class ViewHolder {
		public View ll_bg;
		public TextView tv_name,tv_hostname,tv_time;
	}

	@Override
	public View getItemView(View convertView, LayoutInflater inflater,
			Object data, Context context,String mKey) {
		MusicDetailListModel itemInFo =  (MusicDetailListModel) data;
		ViewHolder holder = null;
		// A fresh view is inflated and its child views are looked up once and cached in the tag; a
		// recycled view reuses that cached holder.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.ls_music_paly_listitem, null);
			holder = new ViewHolder();

			holder.tv_name = (TextView) convertView
					.findViewById(galsalia.tv.lstv.R.id.tv_name);
			holder.tv_hostname = (TextView) convertView
					.findViewById(R.id.tv_hostname);
			holder.tv_time = (TextView) convertView
					.findViewById(galsalia.tv.lstv.R.id.tv_time);
			holder.ll_bg = convertView.findViewById(R.id.ll_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(itemInFo.getName());
		holder.tv_hostname.setText(itemInFo.getHost_name());
		String strTemp="";
		try {
			// Reads the time as a count of seconds. For example, 3725 gives hh=1, mm=2, ss=5 and
			// shows "01:02:05", while 125 gives hh=0 and shows "02:05". A non-numeric time leaves
			// the label empty.
			int second = Integer.valueOf(itemInFo.getTime());

			int hh = second / 3600;
			int mm = second % 3600 / 60;
			int ss = second % 60;

			if (hh != 0) {
				strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
			} else {
				strTemp = String.format("%02d:%02d", mm, ss);
			}

		} catch (NumberFormatException e) {

		}
		holder.tv_time.setText(strTemp);
		// The playing entry gets one fixed background colour and every other entry a different
		// one. Both colours are set every time, so recycled rows never keep a stale highlight.
		if(itemInFo.isPlay()){
			holder.ll_bg.setBackgroundColor(Color.parseColor("#ffedc9"));
		}else{
			holder.ll_bg.setBackgroundColor(Color.parseColor("#fee3a9"));
		}
		return convertView;
	}

	
}
