/*
 * Builds one row of a radio program schedule and marks the row whose time slot holds the current
 * local time. Each row is judged against the first program and the program that follows it, both
 * passed in beside it. When the row is current, its badge is shown, its background is tinted and
 * the program name is posted on the EventBus.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicFMProgramModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicFMEventBus;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicViewProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

import galsalia.tv.lstv.R;

public class musicFMProgramItem implements musicViewProvider{
	private Context mContext;
	@Override
	public View getItemView(View convertView, LayoutInflater inflater, Object firstItemInFo, Object type,Object nextItemInFo, Context context) {
		
		ViewHolder holder = null;
		MusicFMProgramModel itemFirst = (MusicFMProgramModel)firstItemInFo;
		// time_start is compared with seconds since local midnight, so it is taken as a time of
		// day in seconds.
		MusicFMProgramModel itemInFo = (MusicFMProgramModel)type;
		MusicFMProgramModel nextitemInFo = (MusicFMProgramModel)nextItemInFo;
		mContext =context;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.ls_music_fm_listitem, null);
			holder = new ViewHolder();
			holder.rl_bg = convertView.findViewById(R.id.rl_bg);
			holder.tv_isplay = (TextView)  convertView.findViewById(R.id.tv_isplay);
			holder.tv_name = (TextView)  convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView)  convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		//播放状态
		isShowPlay(holder.tv_isplay,holder.rl_bg,itemFirst,itemInFo,nextitemInFo);
		holder.tv_name.setText(itemInFo.getName());
		// Shows the start as h:mm; for example, 39480 gives 10 and 58, printed "10:58".
		int h = (int) (itemInFo.getTime_start()/3600);
		int m = (int) ((itemInFo.getTime_start()%3600)/60);
		String m_s = m+"";
		if(m<10)m_s = "0"+m;
		holder.tv_time.setText(h+":"+m_s);
		return convertView;
	}
	/**
	 * 是否当前正在播放
	 * @param tv_isplay
	 * @param itemInFo
	 */
	private void isShowPlay(TextView tv_isplay,View rl_bg,MusicFMProgramModel itemfirstInFo, MusicFMProgramModel itemInFo,MusicFMProgramModel nextinFo) {
		//按本机当前时间换算为秒，如10：58 s=10*3600+58*60
		SimpleDateFormat formatter = new SimpleDateFormat("HH-mm");
		// Only hours and minutes are read, so s has minute precision and ranges from 0 to 86340.
		String ss = formatter.format(new Date());
		long s =Integer.parseInt(ss.substring(0, ss.indexOf("-")))*3600;
		s +=Integer.parseInt(ss.substring(ss.indexOf("-")+1, ss.length()))*60;
		
		// The badge and background are reset first because a reused view may still carry the
		// marking of an earlier row.
		tv_isplay.setVisibility(View.GONE);
		rl_bg.setBackgroundColor(mContext.getResources().getColor(R.color.main_bg_color));
		// Both comparisons for a row with a next program are strict: with a start of 36000 and a
		// next start of 39600, an s of 36000 is not marked but 36060 is.
		if(nextinFo != null){
			//计算方式	当前时间大于集册时间小于下一节目时间，既播放节目
			if(s > itemInFo.getTime_start() 
					&& s <nextinFo.getTime_start()	){
				// The event is posted on every bind of the current row, so listeners may receive
				// the same name more than once.
				tv_isplay.setVisibility(View.VISIBLE);
				rl_bg.setBackgroundColor(Color.parseColor("#fff9e6"));
				//通知当前播放的节目名称
				EventBus.getDefault().post(new musicFMEventBus(itemInFo.getName()));
			}
		}else
		{//最后一条数据
			//计算方式	当前时间大于集册时间小于第一节目时间，既播放节目
			if(s >= itemInFo.getTime_start() || s <itemfirstInFo.getTime_start()){
				// The last program's slot wraps past midnight: with a last start of 82800 and a
				// first start of 3600, an s of 1800 matches through s < first start, and 84000
				// matches through s >= start.
				tv_isplay.setVisibility(View.VISIBLE);
				rl_bg.setBackgroundColor(Color.parseColor("#fff9e6"));
				//通知当前播放的节目名称
				EventBus.getDefault().post(new musicFMEventBus(itemInFo.getName()));
			}
		}
	}

	class ViewHolder {
		public TextView tv_isplay; // 正在播放标识
		public TextView tv_name; // 节目名称
		public TextView tv_time; 
		public View rl_bg; // 背景

	}
}
