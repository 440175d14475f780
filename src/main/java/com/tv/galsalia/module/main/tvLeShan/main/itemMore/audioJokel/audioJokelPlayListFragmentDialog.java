/*
 * Dialog listing the programs of one MusicDetailModel, with a play-order toggle and a button that
 * opens JokelProgramSelectionFragment. The caller passes the model, album id, current index, title
 * and a callback through show(), which stores them before the fragment manager creates the views.
 * onActivityCreated widens the window to screen width, then init reads the program list and wires
 * the controls, initListView binds that list to a TV4InfromattionLVAdapter and marks the current
 * item, and headView sets the title. Choosing an item broadcasts it to the play service, updates
 * ShareData play flags, posts a MidelPlayEventBus event, marks the item as playing and reports its
 * index through the callback.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioJokel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.musicPlayListItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailModel;
import com.tv.galsalia.module.main.tvLeShan.main.service.MediaUtil;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;
import java.util.List;

import galsalia.tv.lstv.R;

/**搞笑段子的播放列表*/
public class audioJokelPlayListFragmentDialog extends BasicDialogFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
	private CheckBox cb_play_rule;
	private TextView tv_play_rule_hint,tv_down;
	private ListView mListView;
	private PullToRefreshListView prlv_listview;
	private callBack mCallBack;
	private TV4InfromattionLVAdapter mAdapter;
	/**
	 * Defaults to an empty model; show() replaces it with the caller's model, which init and
	 * getPlayHint read.
	 */
	private MusicDetailModel mMusicDetailModel = new MusicDetailModel();
	private ArrayList<MusicDetailListModel> mList = new ArrayList<MusicDetailListModel>();
	/**
	 * Position of the program already playing; initListView flags that entry, so it must be a
	 * valid index into the music list.
	 */
	private int mIndex;
	private String mTitle;
	private String pid;
	private View rl_bottom;
	/**
	 * @param mMusicDetailModel :播放列表
	 * @param index：当前播放的Item
	 * @param title 节目名称
	 * @param callBack：弹出框刷新列表，主界面刷新播放的位置*/
	public void show(android.support.v4.app.FragmentManager childFragmentManager,String tag,
			MusicDetailModel mMusicDetailModel, String pid, int index,
			String title,audioJokelPlayListFragmentDialog.callBack callBack) {
		this.mMusicDetailModel = mMusicDetailModel;
		this.mIndex = index;
		this.mCallBack = callBack;
		this.mTitle = title;
		this.pid = pid;
		// With a null manager the values are stored but the dialog is not shown.
		if(childFragmentManager != null){
			show(childFragmentManager, tag);
		}
	}
	/**
	 * Lets the opener follow the selection: onItemClick passes the index of the tapped program
	 * after the dialog has marked it as playing.
	 */
	interface callBack {
		/* 点击Item */
		void onItemClick(int index);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogNoBackgroud);// 设置Dialog的无标题的样式
	}
	public View onCreateView(android.view.LayoutInflater inflater,
			android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL);// 设置Dialog的显示位置
		return inflater.inflate(R.layout.ls_music_playlist, null);
	}
	@Override
	protected BasicDialogFragment getChildFragment() {
		return this;
	}
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState); // 重新设置Dialog的宽、高
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width becomes the full screen width in pixels while the height keeps the window's
		// current layout height.
		getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height); // 重新设置 WIDTH
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);// 透明背景(配合layout的圆角可显示一个圆角Dialog)
		// init runs before initListView because it assigns mList from the model, and initListView
		// hands mList to the adapter.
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
		getDialog().findViewById(R.id.head_view_btn_left).setOnClickListener(new View.OnClickListener() {// 返回
							@Override
							public void onClick(View v) {
								getDialog().dismiss();
							}
						});
	}
	private void initListView() {
		prlv_listview = (PullToRefreshListView) getView().findViewById(R.id.prlv_listview);
		mListView = prlv_listview.getRefreshableView();
		// DISABLED turns off both pull gestures, so the two refresh callbacks below are not
		// reached by gestures and are left empty.
		prlv_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		prlv_listview.setOnRefreshListener(this);
		List<Class<? extends IViewProvider>> providers = new ArrayList<Class<? extends IViewProvider>>();
		providers.add(musicPlayListItem.class);
		mAdapter = new TV4InfromattionLVAdapter(getContext(), mList, providers);
		mListView.setAdapter(mAdapter);
		if(mMusicDetailModel != null && mMusicDetailModel.getMusic_list() != null && !mMusicDetailModel.getMusic_list().isEmpty()){
			// Flags the entry at mIndex so its row is drawn as playing; an empty or missing list
			// skips this.
			mMusicDetailModel.getMusic_list().get(mIndex).setPlay(true);
		}
		// Image loading is paused while the list scrolls and while it flings.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mListView.setOnItemClickListener(this);
	}
	private void init() {
		cb_play_rule = (CheckBox) getView().findViewById(R.id.cb_play_rule);
		tv_play_rule_hint = (TextView) getView().findViewById(R.id.tv_play_rule_hint);
		tv_down = (TextView) getView().findViewById(R.id.tv_down);
		rl_bottom = getView().findViewById(R.id.rl_bottom);
		// The listener set on tv_down here is replaced by the one set further down, so
		// onClick(View) only acts on rl_bottom.
		tv_down.setOnClickListener(this);
		rl_bottom.setOnClickListener(this);
		mList  = mMusicDetailModel.getMusic_list();
		tv_play_rule_hint.setText(getPlayHint(MediaUtil.is_sequential_play));
		// The checkbox starts from the static MediaUtil.is_sequential_play, and toggling writes
		// back to it, so any code reading that field sees the new mode.
		cb_play_rule.setChecked(MediaUtil.is_sequential_play);
		cb_play_rule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				tv_play_rule_hint.setText(getPlayHint(isChecked));
				MediaUtil.is_sequential_play = isChecked;
			}
		});
		tv_down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle b =  new Bundle();
				// Passes the whole program list and the album id to JokelProgramSelectionFragment.
				b.putSerializable("MusicDetailListModel", mList);
				b.putString("pid", pid);
				SDActivity.startActivity(getContext(), b, JokelProgramSelectionFragment.class.getName());
				
			}
		});
	}
	/** 随机|顺序数控件数据 */
	private SpannableString getPlayHint(boolean isSequential) {
		// The text names the current mode: isSequential true gives "顺序播放(", false gives
		// "随机播放(". With 12 items the result is "顺序播放(12首)". The first 4 characters get 16dp
		// and the rest, from "(", gets 14dp.
		String str = "顺序播放(";
		if (!isSequential) {
			str = "随机播放(";
		}
		SpannableString msp = new SpannableString(str + mMusicDetailModel.getMusic_list().size() + "首)");
		// The colour covers the whole string, count included.
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(com.tv.galsalia.R.color.b_textcolor)), 0, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(16, true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new AbsoluteSizeSpan(14, true), 4, msp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the semi-transparent bottom area closes the dialog.
		case R.id.rl_bottom:// 半透明
			getDialog().dismiss();
			break;
		default:
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Adapter positions count header views, so they are subtracted to index mList; with one
		// header, position 3 maps to mList index 2.
		final int index  = position - mListView.getHeaderViewsCount();
		ShareData sd = new ShareData(getContext());
		// The service broadcast (control 295, play type 3, the joke id from ShareData), the event
		// and the ShareData flags are only sent when the list has entries.
		if(mList != null && !mList.isEmpty()){
			//把选中的节目发给播放服务
			sendBroadcastToService(295, mList.get(index).getMusic_url(), true, 3, sd.getAudioJokelId(),mList.get(index));
			//通知播放状态,并保存各类节目的播放状态
			EventBus.getDefault().post(new MidelPlayEventBus(MidelPlayEventBus.MIDEL_PLAY_TYPE_AUDIO_J, sd.getAudioJokelId(), sd.getAudioJokelTitle(), true));
			// The joke entry is saved as playing and the fiction, FM and radio entries as not
			// playing, each under its own stored id.
			sd.saveAudioJokelIsPlay(sd.getAudioJokelId(),true,false);
			sd.saveAudioFictionIsPlay(sd.getAudioFictionId(),false,true);
			sd.saveMusicFMIsPlay(sd.getMusicFmId(),false,true);
			sd.saveMusicRadioIsPlay(sd.getMusicRadioId(),false,true);
		}
		// 更新列表的播放状态
		for(int i = 0; i < mList.size(); i++){
			// Every play flag is cleared before the chosen one is set, so exactly one entry is
			// flagged playing afterwards.
			mList.get(i).setPlay(false);
		}
		mList.get(index).setPlay(true);
		// The callback runs after the flags change; mCallBack is whatever show() received.
		mCallBack.onItemClick(index);
		// The raw List cast lets the MusicDetailListModel list pass to the adapter's update, which
		// redraws the rows with the new flags.
		mAdapter.update((List) mList);
	}
	/**
	 * 控制多媒体播放时MediaReceiver收到的广播执行的操作
	 * 
	 * @param state 控制指令
	 * @param path 播放地址
	 * @param isPlay
	 * @param playtype 播放类型
	 * @param id 节目ID
	 * @param model 当前节目
	 */
	protected void sendBroadcastToService(int state, String path, boolean isPlay, int playtype, String id,MusicDetailListModel model) {
		// Builds the broadcast that the play service's receiver picks up by this action string;
		// control, play_type, id and the model travel as extras.
		Intent intent = new Intent();
		intent.setAction("com.tv.galsalia.module.main.tvLeShan.main.service.MUSICSERVICE_ACTION");
		intent.putExtra("path", path);
		intent.putExtra("control", state);
		intent.putExtra("play_type", playtype);
		intent.putExtra("id", id);
		intent.putExtra("model", model);
		ShareData sd = new ShareData(getContext());
		/**保存当前播放地址*/
		if(StringUtil.isNotEmpty(path)){
			// Only a non-empty path is saved, so an empty URL leaves the last saved media URL in
			// place; the broadcast is sent either way.
			sd.saveMediaUrl(path);
		}
		getContext().sendBroadcast(intent);
	}
}
