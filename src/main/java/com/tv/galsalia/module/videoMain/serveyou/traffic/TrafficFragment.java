/*
 * Lists traffic items in a pull-to-refresh grid and opens the traffic video list for the tapped
 * item. onActivityCreated reads real_id and title from the arguments, creates an empty list and
 * binds the adapter to the grid. loadDate then requests items for that id, replaces the list with
 * the parsed response and hands it to the adapter. A tap sends the chosen item's id and name, plus
 * the whole list, to trafficListViewActivity.
 */
package com.tv.galsalia.module.videoMain.serveyou.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.module.net.VideoMainApi;
import com.tv.galsalia.module.videoMain.BasicsView.VideoViewGroupMainFragment;
import com.tv.galsalia.module.videoMain.serveyou.traffic.listViewList.trafficListViewActivity;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

import galsalia.tv.lstv.R;

public class TrafficFragment extends VideoViewGroupMainFragment {

	/**
	 * Region id from the real_id argument, sent with every traffic request.
	 */
	private String mRealId;
	private TrafficAdapter mTrafficAdapter;
	/**
	 * Backing list for the grid. It is replaced on each successful load, so onItemClick indexes
	 * the latest parsed result.
	 */
	private ArrayList<TrafficItemInfo> mList;

	@Override
	protected String getUmengName() {
		return getString(R.string.serve_you_traffic);
	}

	@Override
	protected void loadDate() {
		VideoMainApi.getInstance(getActivity()).getTraffic(this, mRealId, new TVHttpResponseHandler() {

			@Override
			public void onStart() {
				showLoadding(R.string.getdata_loadding, false, false, null);
			}

			@Override
			public void onFinish() {
				postDelayed(new Runnable() {

					@Override
					public void run() {
						mPullToRefresh.onRefreshComplete();
						dismissLoadding();
					}
				}, 200);
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					mList = VideoMainApi.getInstance(getActivity()).paserTraffic(responseString);
					mTrafficAdapter.SetDataChanged(mList);
				} catch (SDException e) {
					e.printStackTrace();
					// A parse failure is routed to the failure handler, so it shows the same error
					// toast as a failed request.
					onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mRealId = getArguments().getString("real_id");
		String mTitle = getArguments().getString("title");
		getHeadView().getTitleTextView().setText(mTitle);
		// The list and adapter are created here, before any load result arrives, so the success
		// callback has an adapter to update.
		mList = new ArrayList<TrafficItemInfo>();
		mTrafficAdapter = new TrafficAdapter(getActivity(), mList);
		mPullGridView.setAdapter(mTrafficAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		TrafficItemInfo trafficItemInfo = mList.get(position);
		bundle.putString("r_id", trafficItemInfo.getR_id());
		bundle.putString("r_name", trafficItemInfo.getR_name());
		// The whole list is passed as a Serializable, so the next screen receives every traffic
		// item and not just the tapped one.
		bundle.putSerializable("trafficItemmList", mList);
		bundle.putBoolean("isLive", false);

		Intent i = new Intent(getActivity(), trafficListViewActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}

}
