/*
 * Abstract fragment that hosts a pull-to-refresh grid with a title bar. It picks its title and
 * optional header from the "video_type" extra in the host activity's intent. inItUi runs from
 * onActivityCreated: it sets the title, finds the grid in the activity, starts refreshing, and for
 * SERVE_YOU adds a live-item header. It then registers this fragment as both the click listener
 * and the refresh listener. Both pull directions call the subclass's loadDate with no paging
 * state, and onItemClick only logs unless a subclass overrides it.
 */
package com.tv.galsalia.module.videoMain.BasicsView;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshGridViewHead;
import com.galsalia.SDK.utils.SDLog;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.videoMain.videoJumpManageActivity;
import com.tv.galsalia.view.HeadView;

import galsalia.tv.lstv.R;

/*
 * 网格形式的更多界面
 */
public abstract class VideoViewGroupMainFragment extends BasicFragment
		implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {

	public PullToRefreshGridViewHead mPullToRefresh;
	public PullToRefreshGridViewHead.InternalGridView mPullGridView;
	public ImageView ivLiveView_iv;
	public TextView ivLiveView_tv;
	/**
	 * Chosen once in inItUi from the intent's ordinal and used only to pick the title and header.
	 */
	private videoJumpManageActivity.VideoType mVideoType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_gridview_main, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inItUi();
	}

	@SuppressLint("InflateParams")
	private void inItUi() {

		HeadView headView = getHeadView();
		headView.getTitleTextView().setVisibility(View.VISIBLE);

		// The value is read from the activity's intent, not from fragment arguments, so the
		// launching intent itself must carry "video_type".
		int video_type = getActivity().getIntent().getExtras()
				.getInt("video_type");
		// The int is used as an ordinal into VideoType.values(). A value outside that range throws
		// ArrayIndexOutOfBoundsException.
		mVideoType = videoJumpManageActivity.VideoType.values()[video_type];

		mPullToRefresh = (PullToRefreshGridViewHead) getActivity()
				.findViewById(R.id.prgv_serveyoulist);
		mPullGridView = (PullToRefreshGridViewHead.InternalGridView) mPullToRefresh.getRefreshableView();
		mPullToRefresh.setRefreshing();

		// SERVE_YOU sets the title and adds a live header; COUNTY_STYLE sets only the title. Any
		// other type leaves the title visible but with its existing text.
		switch (mVideoType) {
		case SERVE_YOU:
			headView.getTitleTextView()
					.setText(getActivity().getString(R.string.serve_you));
			// 添加直播item
			View mLiveItem = LayoutInflater.from(getActivity()).inflate(
					R.layout.wp_live_list_item, null);
			ivLiveView_iv = (ImageView) mLiveItem.findViewById(R.id.live_list_item_img);
			ivLiveView_tv = (TextView) mLiveItem.findViewById(R.id.live_list_item_tv);
			// The header is attached here, before subclasses such as countyStyleMainFraagment set
			// their adapter after calling super.onActivityCreated. The ivLiveView fields stay null
			// for every type except SERVE_YOU.
			mPullGridView.addHeaderView(mLiveItem);

			break;
		case COUNTY_STYLE:
			headView.getTitleTextView()
					.setText(getActivity().getString(R.string.county_style));
			break;
		default:
			break;
		}

		mPullGridView.setOnItemClickListener(this);
		// Lets the grid still take touches while a refresh is running.
		mPullToRefresh.setRefreshingCanTouch(true);
		mPullToRefresh.setOnRefreshListener(this);
	}

	protected abstract void loadDate();

	@Override
	protected String getUmengName() {
		// Uses the runtime class name, so each subclass reports under its own name unless it
		// overrides this method.
		return getClass().getName();
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}


	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<GridView> refreshView) {
		SDLog.i("info", "onPullDownToRefresh");
		loadDate();
	}


	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<GridView> refreshView) {
		SDLog.i("info", "onPullUpToRefresh");
		// Pull-up makes the same loadDate call as pull-down, so with this base class both gestures
		// reload the same data.
		loadDate();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SDLog.i("info", "onItemClick");

	}
}
