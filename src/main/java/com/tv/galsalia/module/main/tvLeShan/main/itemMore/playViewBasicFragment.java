/*
 * Serves as the shared base for player screens that work with a media service. It inflates one
 * player layout, binds its controls, and turns state events into text, icons and seek-bar
 * position. onActivityCreated registers for events, binds the views and then calls the subclass's
 * getData; onDestroy unregisters. Subclasses pass playViewBasicEventBus events to changePlayState,
 * which enables the seek bar and updates the labels. Releasing a drag on the bar sends the new
 * position to the service in milliseconds, together with the media type saved in ShareData.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.eventBus.playViewBasicEventBus;
import com.tv.galsalia.module.main.tvLeShan.main.service.MediaServiceBasicFragment;
import com.tv.galsalia.module.newsinfo.views.flyview.NewsFlyView;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;

import galsalia.tv.lstv.R;

public abstract class playViewBasicFragment extends MediaServiceBasicFragment implements View.OnClickListener{
	private static final String MEDIA_BROCASE_ACTION = playViewBasicFragment.class.getName();
	/**
	 * Set by every progress change on sb_p, whether from the user or from code, and cleared in
	 * changePlayState. It is protected so subclasses can read it.
	 */
	protected boolean isSeekTo=false;

	protected ImageView iv_pic;
	protected TextView tv_nowtime;
	protected TextView tv_isplay;
	protected TextView tv_totaltime;
	protected TextView tv_programname;
	protected TextView tv_titlename;
	protected TextView tv_fmname;

	protected ImageView iv_play;
	protected ImageView iv_last;
	protected ImageView iv_next;

	protected CheckBox cb_collect;
	protected CheckBox cb_down;
	protected CheckBox cb_timeoff;
	protected CheckBox cb_playtree;
	protected SeekBar sb_p;

	protected NewsFlyView news_info_fly;
	protected CheckBox cb_fly;
	protected ImageView iv_comment;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.playview_basic, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs before getData, so subclass code in getData finds the view fields already
		// set. The matching unregister is in onDestroy.
		registerEventBus();
		initView();
		getData();
	}

	
	private void initView() {
		iv_pic = (ImageView) getView().findViewById(R.id.iv_pic);
		tv_nowtime=(TextView) getView().findViewById(R.id.tv_nowtime);
		tv_isplay=(TextView) getView().findViewById(R.id.tv_isplay);
		tv_totaltime=(TextView) getView().findViewById(R.id.tv_totaltime);
		tv_programname=(TextView) getView().findViewById(R.id.tv_programname);
		tv_titlename=(TextView) getView().findViewById(R.id.tv_titlename);
		tv_fmname=(TextView) getView().findViewById(R.id.tv_fmname);
		iv_play = (ImageView) getView().findViewById(R.id.iv_play);
		iv_last = (ImageView) getView().findViewById(R.id.iv_last);
		iv_next = (ImageView) getView().findViewById(R.id.iv_next);
		cb_collect=(CheckBox) getView().findViewById(R.id.cb_collect);
		cb_down=(CheckBox) getView().findViewById(R.id.cb_down);
		cb_timeoff=(CheckBox) getView().findViewById(R.id.cb_timeoff);
		cb_playtree=(CheckBox) getView().findViewById(R.id.cb_playtree);
		sb_p=(SeekBar) getView().findViewById(R.id.sb_p);
		
		news_info_fly =(NewsFlyView) getView().findViewById(R.id.news_info_fly);
		cb_fly = (CheckBox) getView().findViewById(R.id.cb_fly);
		iv_comment = (ImageView) getView().findViewById(R.id.iv_comment);
		
		// The fly view starts with an empty list, hidden and paused, and cb_fly starts unchecked.
		// No listener for cb_fly is set here.
		news_info_fly.setDrawingCacheEnabled(false);
		news_info_fly.init(getActivity(), new ArrayList<>(), 60, 4);
		news_info_fly.setVisibility(View.GONE);
		news_info_fly.setPause(true);
		cb_fly.setChecked(false);
		
		

		iv_pic.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		iv_last.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		cb_collect.setOnClickListener(this);
		cb_down.setOnClickListener(this);
		cb_timeoff.setOnClickListener(this);
		cb_playtree.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		
		tv_isplay.setText("点击播放");
		// The bar stays disabled until the first state event reaches changePlayState.
		sb_p.setEnabled(false);
		sb_p.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			// Sends code 296 with the bar progress, read as seconds, converted to milliseconds;
			// progress 90 sends 90000, tagged with the media type stored in ShareData. The call
			// happens only when a drag is released, not at each step.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				//result time stamp ms
				
				sendBroadcastToService(296, seekBar.getProgress()*1000,new ShareData(getContext()).getMediaType());
			}
			
			
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				isSeekTo = true;
			}
		});
		
	}
	
	
	/**
	 * Called once the views are bound; subclasses load their content here.
	 */
	protected abstract void getData();
	
	

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	/**
	 * Clicks from the controls bound in initView arrive here. This base version ignores them, so
	 * any handling comes from a subclass override.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	protected void initPlayStatus(boolean isPlay) {
		if(!isPlay){
			iv_play.setImageResource(com.tv.galsalia.R.drawable.ls_musit_fm_play_btn);
			tv_isplay.setText("等待播放");
		}
	}
	
	/**
	 * Each state code is tested in its own if. Unknown codes update only the name, bar and times.
	 * Next and previous change the text but not the icon.
	 */
	protected void changePlayState(playViewBasicEventBus event) {
		sb_p.setEnabled(true);
		tv_programname.setText(event.getSongName());
		if(isSeekTo){
			isSeekTo=false;
		}
		if(event.getState()==291){//播放
			tv_isplay.setText("正在播放");
			iv_play.setImageResource(com.tv.galsalia.R.drawable.ls_musit_fm_stop_btn);
		}
		if(event.getState()==292){//暂停
			tv_isplay.setText("暂停");
			iv_play.setImageResource(com.tv.galsalia.R.drawable.ls_musit_fm_play_btn);
		}
		if(event.getState()==293){//停止
			isSeekTo=false;
			tv_isplay.setText("停止");
			iv_play.setImageResource(com.tv.galsalia.R.drawable.ls_musit_fm_play_btn);
		}
		if(event.getState()==295){//下一曲
			tv_isplay.setText("下一首");
		}
		if(event.getState()==294){//上一曲
			tv_isplay.setText("上一首");
		}
		
		// A max of zero or less keeps the previous max and total-time text, while the progress and
		// the current-time text are updated on every event.
		if(event.getProgressMax()>0){
			sb_p.setMax(event.getProgressMax());
			
			updateTextViewWithTimeFormat(tv_totaltime, "时长", event.getProgressMax());
			
		}
		sb_p.setProgress(event.getProgress());
		
		updateTextViewWithTimeFormat(tv_nowtime, "当前", event.getProgress());
		
	}
	
	
	
	
	
	
	/**
	 * Formats seconds as mm:ss after the given prefix, adding hours only when they are nonzero.
	 * For example, 3725 gives 01:02:05 and 125 gives 02:05.
	 */
	public void updateTextViewWithTimeFormat(TextView view, String headText,int second) {
		String strTemp;
		int hh =second / 3600;
		int mm =second%3600 / 60;
		int ss =second % 60;
		if(hh != 0){
			strTemp = String.format("%02d:%02d:%02d",hh,mm,ss);
		}else{
			strTemp = String.format("%02d:%02d",mm,ss);
		}
		view.setText(headText +strTemp);
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerEventBus in onActivityCreated.
		unRegisterEventBus();
	}

	
	@Override
	protected String getUmengName() {
		return "";
	}
	
	
	

}
