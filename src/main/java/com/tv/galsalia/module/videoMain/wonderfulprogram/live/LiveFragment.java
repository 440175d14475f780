/*
 * Shows the wonderful-program live list inside the shared list screen, with its header hidden.
 * loadDate asks VideoMainApi for a page, parses the reply into maps held in vList and hands them
 * to LiveAdapter, showing a loading dialog while the request runs. Tapping a row opens
 * PlayVideoActivity in live mode with only that row's "url" value.
 */
package com.tv.galsalia.module.videoMain.wonderfulprogram.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.net.VideoMainApi;
import com.tv.galsalia.module.videoMain.BasicsView.VideoListViewMainFragment;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;

import galsalia.tv.lstv.R;

/**
 * 视频主页-精彩节目列表Fragment界面
 */
public class LiveFragment extends VideoListViewMainFragment {
	private LiveAdapter mVideoLiveAdapter;
	/**
	 * Rows behind the adapter, one map per program. onItemClick indexes this field, so it must
	 * always hold the same rows the adapter shows.
	 */
	private ArrayList<HashMap<String, String>> vList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater,container,savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getHeadView().setVisibility(View.GONE);
		vList = new ArrayList<HashMap<String,String>>();
		// The adapter starts with the same empty list instance. Later loads replace both this
		// field and the adapter data.
		mVideoLiveAdapter = new LiveAdapter(getActivity(),vList);
		mVideoListView.setAdapter(mVideoLiveAdapter);

	}

	@Override
	protected String getUmengName() {
		return getString(R.string.wonderfulprogram_live);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shifts the list position down by one before indexing vList, so list position 1 maps to
		// vList index 0. The shifted value is also what goes into the bundle as "position".
		position = position -1;
		//跳转到播放页面
		Bundle bundle = new Bundle();
		VideoList v = new VideoList();
		// Only the "url" entry is copied into the VideoList passed to the player. Other fields of
		// the row map are not passed on.
		v.setVurl(vList.get(position).get("url"));
		bundle.putSerializable("video", v) ;
		bundle.putInt("position", position) ;
		bundle.putBoolean("isLive", true) ;
		Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void loadDate(String pagenum) {
		VideoMainApi.getInstance(getActivity()).programLive(pagenum, this, new TVHttpResponseHandler(){
			@Override
			public void onStart() {
				showLoadding(R.string.getdata_loadding, false, false, null);
			}
			
			
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					// Each page response replaces vList rather than appending to it. The field is
					// reassigned so that onItemClick reads the same rows the adapter now shows.
					vList = VideoMainApi.getInstance(getActivity()).paserLiveVideo(responseString);
					mVideoLiveAdapter.SetDataChanged(vList);
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors go through the failure path, so the user sees the same error
					// toast as for a failed request.
					onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}
			}
			@Override
			public void onFinish() {
				// Ends the pull-to-refresh state and closes the loading dialog 200 after the
				// request finishes, giving both a short delay.
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mPullToRefreshListView.onRefreshComplete();
						dismissLoadding();
					}
					
				}, 200);
			}
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));

			}
		});
	}


}
