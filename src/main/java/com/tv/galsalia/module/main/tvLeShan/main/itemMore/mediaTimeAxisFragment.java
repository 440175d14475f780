/*
 * Shows a full-width dialog at the bottom of the screen for choosing an auto-close delay for one
 * of three media kinds. show(manager, tag, type) records the kind before showing, and init later
 * uses it to read that kind's saved slot from ShareData and set the seek bar and hint. Each of the
 * seven time labels moves the bar and sets index. The ll_open view turns times[index] into
 * milliseconds, posts a closeMediaSerivecTimeEventBus, saves index under the same kind and
 * dismisses. index is the state shared between the click handler and the save step.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.framework.BasicDialogFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.eventBus.closeMediaSerivecTimeEventBus;
import com.tv.galsalia.sharedata.ShareData;

import galsalia.tv.lstv.R;

public class mediaTimeAxisFragment extends BasicDialogFragment implements View.OnClickListener{

	private TextView tv_closttime_hint;
	private SeekBar sb_scale;
	private TextView tv_time_0;
	private TextView tv_time_1;
	private TextView tv_time_2;
	private TextView tv_time_3;
	private TextView tv_time_4;
	private TextView tv_time_5;
	private TextView tv_time_6;
	private View ll_open;
	
	/**
	 * Minutes per slot, indexed by seek bar position 0..6. Slot 0 means off, and slot 6 holds -1
	 * for the close-after-current choice, so its hint never shows minutes.
	 */
	int [] times ={0,10,20,30,40,50,-1};
	int index = 0;
	private int midelPlayType = -1;//2 MUSIC_RADIO/3 AUDIO_JOKE / 4 AUDIO_FICTION
	
	
	
	
	/**
	 * Use this overload rather than plain show, so the kind is set before init runs. With plain
	 * show, midelPlayType stays -1, getIndex returns 0 and saveIndex stores nothing.
	 */
	public void show(FragmentManager manager, String tag,int type) {
		midelPlayType = type;
		if (manager != null) {
			show(manager, tag);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.DialogNoBackgroud);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		return inflater.inflate(R.layout.ls_media_timeaxis_dialog,null);
	}

	@Override
	protected BasicDialogFragment getChildFragment() {
		return this;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stretches the window to the full screen width while keeping the height already in the
		// window attributes. The background is made transparent so only the inflated layout is
		// drawn.
		getDialog().getWindow().setLayout(dm.widthPixels,getDialog().getWindow().getAttributes().height);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		init();
	}

	private void init() {
		tv_closttime_hint = (TextView) getView().findViewById(R.id.tv_closttime_hint);
		sb_scale = (SeekBar) getView().findViewById(R.id.sb_scale);
		tv_time_0 =(TextView) getView().findViewById(R.id.tv_time_0);
		tv_time_1 =(TextView) getView().findViewById(R.id.tv_time_1);
		tv_time_2 =(TextView) getView().findViewById(R.id.tv_time_2);
		tv_time_3 =(TextView) getView().findViewById(R.id.tv_time_3);
		tv_time_4 =(TextView) getView().findViewById(R.id.tv_time_4);
		tv_time_5 =(TextView) getView().findViewById(R.id.tv_time_5);
		tv_time_6 =(TextView) getView().findViewById(R.id.tv_time_6);
		ll_open = getView().findViewById(R.id.ll_open);
		
		tv_time_0.setOnClickListener(this);
		tv_time_1.setOnClickListener(this);
		tv_time_2.setOnClickListener(this);
		tv_time_3.setOnClickListener(this);
		tv_time_4.setOnClickListener(this);
		tv_time_5.setOnClickListener(this);
		tv_time_6.setOnClickListener(this);
		ll_open.setOnClickListener(this);
		
		// The saved slot sets both the bar and the hint. 6 gives the close-after-current text,
		// 1..5 give times[i] minutes (slot 3 gives 30), and 0 gives the off text. A stored value
		// above 6 would fail on times[i].
		int i =getIndex(midelPlayType);
		index=i;
		sb_scale.setProgress(i);
		if(i==6){
			tv_closttime_hint.setText("播完当前后自动关闭");
		}else if(i>0){
			tv_closttime_hint.setText(times[i]+"分钟后自动关闭");	
		}else{
			tv_closttime_hint.setText("未开启自动关闭");	
		}
	}

	
	/**
	 * Kinds 2, 3 and 4 each have their own stored slot. Any other kind falls back to 0, which
	 * means off.
	 */
	private int getIndex(int midelPlayType) {
		ShareData sd = new ShareData(getContext());
		if(midelPlayType == 2){
			return sd.getMusicRadioCTimeIndex();
		}else if(midelPlayType == 3){
			return sd.getAudioJokelCTimeIndex();
		}else if(midelPlayType == 4){
			return sd.getAudioFictionCTimeIndex();
		}
		return 0;
	}

	/**
	 * Writes the current index under the same kind that getIndex reads. Other kinds are ignored,
	 * so nothing is stored for them.
	 */
	private void saveIndex(int midelPlayType) {
		ShareData sd = new ShareData(getContext());
		if(midelPlayType == 2){
			sd.saveMusicRadioCTimeIndex(index);
		}
		if(midelPlayType == 3){
			sd.saveAudioJokelCTimeIndex(index);
        }
		if(midelPlayType == 4){
			sd.saveAudioFictionCTimeIndex(index);
        }
	}
	
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.tv_time_0){
			sb_scale.setProgress(0);
			index = 0;
			tv_closttime_hint.setText("未开启自动关闭");
		}
		if(id == R.id.tv_time_1){
			sb_scale.setProgress(1);
			index = 1;
			tv_closttime_hint.setText(times[index]+"分钟后自动关闭");
		}
		if(id == R.id.tv_time_2){
			sb_scale.setProgress(2);
			index = 2;
			tv_closttime_hint.setText(times[index]+"分钟后自动关闭");
		}
		if(id == R.id.tv_time_3){
			sb_scale.setProgress(3);
			index = 3;
			tv_closttime_hint.setText(times[index]+"分钟后自动关闭");
		}
		if(id == R.id.tv_time_4){
			sb_scale.setProgress(4);
			index = 4;
			tv_closttime_hint.setText(times[index]+"分钟后自动关闭");
		}
		if(id == R.id.tv_time_5){
			sb_scale.setProgress(5);
			index = 5;
			tv_closttime_hint.setText(times[index]+"分钟后自动关闭");
		}
		if(id == R.id.tv_time_6){
			sb_scale.setProgress(6);
			index = 6;
			tv_closttime_hint.setText("播完当前后自动关闭");
		}
		
		// Only this view commits the choice; the label clicks above just move the selection. Index
		// 2 gives 20*60*1000 = 1200000 ms, index 0 gives 0, and index 6 gives -60000. The event is
		// posted before the index is saved and the dialog dismissed.
		if(id == R.id.ll_open){
			
			int time = times[index]*60*1000;
			EventBus.getDefault().post(new closeMediaSerivecTimeEventBus(time));
			
			SDLog.e("time:"+time);
			
			saveIndex(midelPlayType);
			getDialog().dismiss();
		}
		
	}
	
	
	
}
