/*
 * Builds one audio fiction list row that shows a name and a duration, reusing convertView and its
 * ViewHolder when the list passes one back.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.moreList.audioFictionListModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicViewProvider;

import galsalia.tv.lstv.R;

public class audioFictionListItem implements musicViewProvider{
	
	private Context mContext;
	@Override
	public View getItemView(View convertView, LayoutInflater inflater, Object firstItemInFo, Object type,Object nextItemInFo, Context context) {
		
		ViewHolder holder = null;
		// Only the type argument supplies the row's data; it must be an audio_list item or the
		// cast throws.
		audioFictionListModel.audio_list itemInFo = (audioFictionListModel.audio_list)type;
		mContext =context;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.ls_audiofiction_list_item, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView)  convertView.findViewById(R.id.tv_time);
			holder.tv_name = (TextView)  convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv_name.setText(itemInFo.getName());
		// Time is in seconds and is shown as h:mm with the seconds dropped: 3725 gives 1 hour, the
		// 125 left over gives 2 minutes, padded to "1:02".
		int h = itemInFo.getTime()/3600;
		int m = (itemInFo.getTime()%3600)/60;
		String m_s = m+"";
		if(m<10)m_s = "0"+m;
		holder.tv_time.setText(h+":"+m_s);
		return convertView;
	}
	
	class ViewHolder {
		public TextView tv_name; // 名称
		public TextView tv_time; 
	}
}
