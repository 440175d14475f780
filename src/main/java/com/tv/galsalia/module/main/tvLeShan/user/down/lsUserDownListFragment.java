/*
 * Shows the downloaded tracks of one album, picked by the ProgramSelectionModel argument, in a
 * swipe-to-delete list. init builds the rows from the stored track records once the view exists.
 * DownloadAdapter holds the same LinkedList as the fragment, so onDelete edits it and then rebinds
 * the adapter. Progress reaches the adapter in two ways: EventBus events filtered by the pid
 * argument, and the DownloadManager observer registered in onResume. EventBus registration in
 * onActivityCreated is undone in onDestroy.
 */
package com.tv.galsalia.module.main.tvLeShan.user.down;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsalia.SDK.delslidelistview.DelSlideListView;
import com.galsalia.SDK.delslidelistview.ListViewonSingleTapUpListenner;
import com.galsalia.SDK.delslidelistview.OnDeleteListioner;
import de.greenrobot.event.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.DownLoadMusicDB;
import com.tv.galsalia.DownLoadMusicSpecialDB;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.ProgramSelectionModel;

import java.util.LinkedList;
import java.util.List;

import galsalia.tv.lstv.R;

/**
 * 听说下载列表
 */
public class lsUserDownListFragment extends BasicFragment  implements OnDeleteListioner,ListViewonSingleTapUpListenner{
	private DelSlideListView d_listview;
	private DownloadAdapter mDownloadAdapter;
	/**
	 * Rows of the list; the adapter receives this same instance, so a removal here must be
	 * followed by notifyDataSetChanged.
	 */
	private LinkedList<MusicDetailListModel> mList;
	
	/**
	 * Album read from the arguments; when null the list stays empty and the title falls back to
	 * the default.
	 */
	ProgramSelectionModel mProgramSelectionModel;

	@Override
	protected String getUmengName() {
		return "下载列表";
	}
	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	 
	
	@Override
	public void onSingleTapUp() {
		
	}
	@Override
	public boolean isCandelete(int ID) {
		return true;
	}
	
	/**
	 * With the album's last row, removes every special record matching the row's s_id and type;
	 * then removes the row at ID. deleteItem is called before the adapter rebinds to the shortened
	 * list.
	 */
	@Override
	public void onDelete(int ID) {
		// The album record is removed only together with its last remaining track, so the main
		// screen stops listing it; with one row the only valid ID is 0.
		if(mList !=null && mList.size() == 1){
			List<DownLoadMusicSpecialDB> list =DownLoadMusicUtils.getInstance(getContext()).searchMusicSpecialDB();
			for(DownLoadMusicSpecialDB downLoadMusicSpecialDB:list){
				if(downLoadMusicSpecialDB.getS_id().equals(mList.get(ID).getS_id())&&downLoadMusicSpecialDB.getType().equals(mList.get(ID).getType()))
					DownLoadMusicUtils.getInstance(getContext()).deleteMusicSpecialDB(downLoadMusicSpecialDB.getId());
			}
		}
		mList.remove(ID);
		d_listview.deleteItem();
		mDownloadAdapter.notifyDataSetChanged(mList);
	}
	
	@Override
	public void onBack() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ls_user_collect,null);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Subscribes onEventMainThread for DownLoadChangedEvent.
		EventBus.getDefault().register(this);
		init();
		// headView runs after init because it reads mProgramSelectionModel, which init loads from
		// the arguments.
		headView();
    }
	
	/**
	 * EventBus calls this on the main thread; events without info, or with a pid other than this
	 * screen's pid argument, are dropped, so only this album's rows get progress.
	 */
	public void onEventMainThread(DownLoadChangedEvent event){
		if(event == null ||event.getInfo()==null||!getArguments().getString("pid").equals(event.getPid())){
			return ;
		} 
		mDownloadAdapter.onDownloadProgressed(event.getInfo());
	}
	
	 
	
	public void headView() {
		getHeadView().getTitleTextView().setVisibility(View.VISIBLE);
		if(mProgramSelectionModel!=null){
			getHeadView().getTitleTextView().setText(mProgramSelectionModel.getTitle());
		}else 
		getHeadView().getTitleTextView().setText("我的下载");
	}
	
	public void init() {
		mProgramSelectionModel = (ProgramSelectionModel) getArguments().getSerializable("ProgramSelectionModel");
		d_listview = (DelSlideListView)getView().findViewById(R.id.d_listview);
		mList = new LinkedList<MusicDetailListModel>() ;
		if(mProgramSelectionModel !=null){
			// searchMusicDB filters by type only, so records of other albums with the same type
			// come back and are narrowed by s_id below.
			List<DownLoadMusicDB> list =DownLoadMusicUtils.getInstance(getContext()).searchMusicDB(mProgramSelectionModel.getType());
			for(DownLoadMusicDB downLoadMusicDB:list){
				SDLog.e("downLoadMusicDB------------:"+downLoadMusicDB.toString());
				if(downLoadMusicDB.getS_id().equals(mProgramSelectionModel.getS_id())){
					MusicDetailListModel m = new MusicDetailListModel(downLoadMusicDB.getId(),downLoadMusicDB.getS_id(),downLoadMusicDB.getM_id(),	downLoadMusicDB.getCurrentSize(),downLoadMusicDB.getDownloadState(),downLoadMusicDB.getHost_name(),downLoadMusicDB.getMusic_url(),downLoadMusicDB.getName(),downLoadMusicDB.getTime(),downLoadMusicDB.getTotalSize(),downLoadMusicDB.getType(),downLoadMusicDB.getIsDown(),downLoadMusicDB.getIsPlay());
					// only entries that are finished or have started downloading
					if(m.isDown()||m.getCurrentSize()>0)
						mList.add(m);
				}
			}
		}
		// The adapter gets the same mList instance plus the pid and item_type arguments set by the
		// main screen.
		mDownloadAdapter = new DownloadAdapter(mProgramSelectionModel,mList,getActivity(),d_listview,getArguments().getString("pid"),getArguments().getString("item_type"));
		d_listview.setAdapter(mDownloadAdapter);
		d_listview.setDeleteListioner(this);
		d_listview.setSingleTapUpListenner(this);
		// Image loading pauses while the list scrolls or flings.
		d_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		// The adapter reports deletes to this fragment as well, so both delete paths end in
		// onDelete.
		mDownloadAdapter.setOnDeleteListioner(this);
	}
	
 	
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	@Override
	public void onResume() {
		super.onResume();
		if(mDownloadAdapter!=null){
			// Registered on each resume and then redrawn, so rows show progress made while the
			// screen was hidden.
			DownloadManager.getInstance(getContext()).registerObserver(mDownloadAdapter);
			mDownloadAdapter.notifyDataSetInvalidated();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
