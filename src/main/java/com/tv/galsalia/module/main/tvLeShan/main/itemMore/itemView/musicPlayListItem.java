/*
 * Builds one row of a music play list showing the program name, host name and a formatted
 * duration, with a background colour that marks the playing row.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;

public class musicPlayListItem implements IViewProvider {

	@Override
	public View getItemView(View convertView, LayoutInflater inflater,
			Object type, Context context, String searchKey) {
		ViewHolder holder = null;
		MusicDetailListModel itemInFo = (MusicDetailListModel)type;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.ls_music_paly_listitem, null);
			holder = new ViewHolder();
			// The layout, host name and background ids come from com.tv.galsalia.R, while the name
			// and time ids come from galsalia.tv.lstv.R.
			holder.tv_name = (TextView)  convertView.findViewById(galsalia.tv.lstv.R.id.tv_name);
			holder.tv_hostname = (TextView)  convertView.findViewById(R.id.tv_hostname);
			holder.tv_time = (TextView)  convertView.findViewById(galsalia.tv.lstv.R.id.tv_time);
			holder.ll_bg = convertView.findViewById(R.id.ll_bg);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv_name.setText(itemInFo.getName());
		holder.tv_hostname.setText(itemInFo.getHost_name());
		// If the time is not a number, NumberFormatException is caught and this empty string is
		// what goes into tv_time.
		String strTemp = "";

		try {
			// The duration string holds seconds: "3725" gives 01:02:05, and "125", with zero
			// hours, gives 02:05.
			int second = Integer.valueOf(itemInFo.getTime());

			int hh = second / 3600;

			int mm = second % 3600 / 60;

			int ss = second % 60;

			if (hh != 0) {

				strTemp = String.format("%02d:%02d:%02d",
						hh, mm, ss);

			} else {

				strTemp = String.format("%02d:%02d", mm, ss);

			}

		} catch (NumberFormatException e) {}

		holder.tv_time.setText(strTemp);
		
		//播放状态
		if(itemInFo.isPlay()){
			// Both branches set a colour, so a reused row never keeps the previous row's play
			// state.
			holder.ll_bg.setBackgroundColor(Color.parseColor("#ffedc9"));
		}else{
			holder.ll_bg.setBackgroundColor(Color.parseColor("#fee3a9"));
		}
		
		return convertView;
	}
	
	class ViewHolder {
	    public View ll_bg; //背景
	    public TextView tv_name; //节目名称
	    public TextView tv_hostname; //主持人名称
		public TextView tv_time; //节目时长
	}
}
