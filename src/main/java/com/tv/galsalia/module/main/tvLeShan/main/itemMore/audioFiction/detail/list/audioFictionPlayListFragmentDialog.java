/*
 * Shows a full-width, title-less dialog that lists the tracks of an audio fiction detail model and
 * marks the track at the given index as playing. show() has to be called first, because it stores
 * the model, index, title, pid and callback that onActivityCreated and the row handler later read.
 * Tapping a row sends a play broadcast for that track, updates the stored play flags for each
 * audio category and posts an EventBus play event. It then marks that row as playing and reports
 * its index to the callback. A checkbox toggles the shared MediaUtil.is_sequential_play flag and
 * its hint, and the download text opens a program selection screen with the list and pid.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.detail.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.framework.BasicDialogFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tv4.main.TV4InfromattionLVAdapter;
import com.tv.galsalia.module.main.tvLeShan.main.MidelPlayEventBus;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.FictionProgramSelectionFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.detail.audiofictionDetailModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.musicPlayListItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.main.service.MediaUtil;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;
import java.util.List;

import galsalia.tv.lstv.R;

public class audioFictionPlayListFragmentDialog extends BasicDialogFragment implements
		View.OnClickListener,PullToRefreshBase.OnRefreshListener2,AdapterView.OnItemClickListener {

	private audiofictionDetailModel mAudiofictionDetailModel = new audiofictionDetailModel();
	private CallBack mCallBack;
	private TextView tv_down,tv_play_rule_hint;
	/**是否随机播放**/
	private CheckBox cb_play_rule;
	private String mTitle;
	private int mIndex;
	private String pid;
	/**播放列表*/
	private ArrayList<MusicDetailListModel> mList = new ArrayList<MusicDetailListModel>();
	private View rl_bottom;
	private PullToRefreshListView prlv_listview;
	private ListView mListView;
	private TV4InfromattionLVAdapter mAdapter;
	
	/**
	 * Stores the arguments before showing. If fm is null the values are still stored, but the
	 * dialog is not shown.
	 */
	public void show(FragmentManager fm, String tag,audiofictionDetailModel model,String mPid,int index,String title, CallBack callback) {
		mAudiofictionDetailModel = model;
		mIndex = index;
		mTitle = title;
		mCallBack = callback;
		pid = mPid;
		if (fm != null) {
			show(fm, tag);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		View v = inflater.inflate(R.layout.ls_music_playlist, null);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogNoBackgroud);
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
		// Stretches the window to the screen width and keeps whatever height the window attributes
		// already hold.
		getDialog().getWindow().setLayout(dm.widthPixels,getDialog().getWindow().getAttributes().height);
		getDialog().getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// init must run before initListView: init points mList at the model's track list, and the
		// adapter is then built over mList. Reversing them would bind the adapter to the empty
		// initial list.
		init();
		initListView();
		headView();
	}
	private void headView() {
		View head_view_icon = getDialog().findViewById(R.id.head_view_icon);
		TextView head_view_title = (TextView) getDialog().findViewById(R.id.head_view_title);
		head_view_icon.setVisibility(View.GONE);
		head_view_title.setVisibility(View.VISIBLE);
		head_view_title.setText(mTitle);
		head_view_title.requestFocus();
		getDialog().findViewById(R.id.head_view_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
		
	}

	private void initListView() {
		prlv_listview = (PullToRefreshListView) getView().findViewById(R.id.prlv_listview);
		mListView = prlv_listview.getRefreshableView();
		prlv_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		prlv_listview.setOnRefreshListener(this);
		List<Class<? extends IViewProvider>> providers = new ArrayList<Class<? extends IViewProvider>>();
		providers.add(musicPlayListItem.class);
		mAdapter = new TV4InfromattionLVAdapter(getContext(), mList, providers);
		mListView.setAdapter(mAdapter);
		// Clears every play flag and then sets only the entry at mIndex, so the list opens with
		// exactly one highlighted row. mIndex must be within the list's size.
		if(mAudiofictionDetailModel!=null&&mAudiofictionDetailModel.getMusic_list()!=null&&!mAudiofictionDetailModel.getMusic_list().isEmpty()){
			for(int i =0 ;i<mAudiofictionDetailModel.getMusic_list().size();i++){
				mAudiofictionDetailModel.getMusic_list().get(i).setPlay(false);
			}
			mAudiofictionDetailModel.getMusic_list().get(mIndex).setPlay(true);
		}
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mListView.setOnItemClickListener(this);
	}
	private void init() {
		cb_play_rule = (CheckBox) getView().findViewById(R.id.cb_play_rule);
		tv_play_rule_hint = (TextView) getView().findViewById(R.id.tv_play_rule_hint);
		tv_down = (TextView) getView().findViewById(R.id.tv_down);
		rl_bottom = getView().findViewById(R.id.rl_bottom);
		tv_down.setOnClickListener(this);
		rl_bottom.setOnClickListener(this);
		// Replaces the empty initial list with the model's list, which the adapter, the row
		// handler and the download screen all use.
		mList = mAudiofictionDetailModel.getMusic_list();
		// The hint and checkbox start from the global MediaUtil flag, so they show the mode left
		// by any earlier change.
		tv_play_rule_hint.setText(getPlayHint(MediaUtil.is_sequential_play));
		cb_play_rule.setChecked(MediaUtil.is_sequential_play);
		cb_play_rule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				tv_play_rule_hint.setText(getPlayHint(isChecked));
				MediaUtil.is_sequential_play = isChecked;
				
			}
		});
		
		// This replaces the listener set on tv_down above, so tapping tv_down opens the selection
		// screen and never reaches onClick.
		tv_down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle args=new Bundle();
				args.putSerializable("DetailListModel", mList);
				args.putString("pid", pid);
				SDActivity.startActivity(getContext(), args,
						FictionProgramSelectionFragment.class.getName());
			}
		});
		
	}

	/**
	 * Builds the hint from the mode and the track count. With sequential play and 12 tracks it
	 * gives "顺序播放(12首)". The whole text gets the b_textcolor colour, the first 4 characters (the
	 * mode words) get 16dp and the count part gets 14dp.
	 */
	private SpannableString getPlayHint(boolean isSequential){
		String msg = "顺序播放(";
		if(!isSequential){
			msg = "随机播放(";
		}
		msg = msg+mAudiofictionDetailModel.getMusic_list().size()+"首)";
		SpannableString msp = new SpannableString(msg);
		msp.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						com.tv.galsalia.R.color.b_textcolor)), 0, msp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(16, true), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(14, true), 4, msp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only rl_bottom reaches this handler, because tv_down has its own listener.
		if(id == R.id.rl_bottom){
			getDialog().dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Subtracts the header rows so the list position maps to an index in mList.
		int index = position-mListView.getHeaderViewsCount();
		if(mList!=null&&!mList.isEmpty()){
			// Sends the track's url, the stored audio fiction id and the track model as a play
			// broadcast with control 295 and type 4.
			sendBroadcastToService(295, mList.get(index).getMusic_url(),true,4,new ShareData(getContext()).getAudioFictionId(),mList.get(index));
			ShareData sd = new ShareData(getContext());
			// Marks audio fiction as the playing category and the joke, FM and radio categories as
			// not playing, so the stored state names one active source.
			sd.saveAudioFictionIsPlay(sd.getAudioFictionId(), true, false);
			sd.saveAudioJokelIsPlay(sd.getAudioJokelId(), false, false);
			sd.saveMusicFMIsPlay(sd.getMusicFmId(), false, true);
			sd.saveMusicRadioIsPlay(sd.getMusicRadioId(), false, true);
			//发送eventbus
			EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_AUDIO_F, sd.getAudioFictionId(), sd.getAudioFictionTitle(), true));
		}
		
		for(int i = 0;i<mList.size();i++){
			mList.get(i).setPlay(false);
		}
		// Moves the highlight to the tapped row, tells the caller which index was chosen, and
		// redraws the list through the adapter.
		mList.get(index).setPlay(true);
		mCallBack.onItemClick(index);
		 mAdapter.update(mList);
	}
	/**
	 * Left empty because the list's refresh mode is set to DISABLED.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		
	}

	public interface CallBack {

		void onItemClick(int index);
	}
	/**
	 * Builds an intent with the music service action and the path, control, play type, id and
	 * model extras. It saves the path as the current media url only when the path is non-empty,
	 * then broadcasts the intent through the context.
	 */
	protected void sendBroadcastToService(int control,String path,boolean isPlay,int type,String type_id,MusicDetailListModel model) {
		Intent intent = new Intent();
		intent.setAction("com.tv.galsalia.module.main.tvLeShan.main.service.MUSICSERVICE_ACTION");
		intent.putExtra("path", path);
		intent.putExtra("control", control);
		intent.putExtra("play_type", type);
		intent.putExtra("id", type_id);
		intent.putExtra("model", model);
		ShareData sd = new ShareData(getContext());
		if(StringUtil.isNotEmpty(path)){
			sd.saveMediaUrl(path);
		}
		getContext().sendBroadcast(intent);
	}
}
