/*
 * Abstract fragment that hosts a pull-to-refresh list view with page-based loading. After the
 * activity is created, inItUi finds the list in the activity, starts the refreshing state and
 * routes both pull gestures to the subclass's loadDate. A pull-down reloads from page "0", and a
 * pull-up reloads with whatever mPage currently holds. onResume re-enters the refreshing state
 * whenever it is not already active.
 */
package com.tv.galsalia.module.videoMain.BasicsView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.tv.galsalia.framework.BasicFragment;

import galsalia.tv.lstv.R;

/**
 * 列表形式的更多界面
 */

public abstract class VideoListViewMainFragment extends BasicFragment implements AdapterView.OnItemClickListener {
	
    public PullToRefreshListView mPullToRefreshListView;
    public ListView mVideoListView;
    /**
     * Page marker passed to loadDate. It is kept as a String and reset to "0" only on pull-down;
     * this class never advances it, so paging forward depends on what subclasses write into it.
     */
    public String mPage="0";
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_listview_main, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inItUi();
	}

	//初始化控件
	private void inItUi() {
		// The lookup goes through the activity rather than the inflated view, which works because
		// onActivityCreated runs once this fragment's view is attached.
		mPullToRefreshListView=(PullToRefreshListView) getActivity().findViewById(R.id.video_listview);
		mVideoListView=mPullToRefreshListView.getRefreshableView();
		mVideoListView.setOnItemClickListener(this);
	    mPullToRefreshListView.setRefreshing();
	    mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
							@Override
							public void onPullDownToRefresh(PullToRefreshBase refreshView) {
									// Resets the page before loading so a pull-down always starts
									// the list again from the first page.
									mPage="0";
									loadDate(mPage);
							}
							@Override
							public void onPullUpToRefresh(PullToRefreshBase refreshView) {
									// Pull-up reuses the current mPage unchanged.
									loadDate(mPage);
							}
					  });
	}
	
	/*
	 * 加载数据必须实现本方法loadDate
	 */
	protected abstract void loadDate(String mPage2);

	@Override
	protected String getUmengName() {
		return "";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
   	 // The guard keeps a resume during an active refresh from calling setRefreshing a second time.
   	 if(!mPullToRefreshListView.isRefreshing()){
   		 mPullToRefreshListView.setRefreshing();
   	 }
	}

}
