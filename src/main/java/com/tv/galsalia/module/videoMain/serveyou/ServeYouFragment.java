/*
 * Shows the serve-you grid, which is a live-view header plus a list of scenic entries fetched from
 * the server, and routes taps either to the live traffic screen or to a scenic spot screen.
 * loadDate requests the data. On success the response is parsed into syItemInfoList, its real_time
 * object fills the header image and text and sets mRealId, and the adapter is switched to the new
 * list. onItemClick reads those same fields, so a tap before the first successful load finds an
 * empty list and a null mRealId.
 */
package com.tv.galsalia.module.videoMain.serveyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.net.VideoMainApi;
import com.tv.galsalia.module.videoMain.BasicsView.VideoViewGroupMainFragment;
import com.tv.galsalia.module.videoMain.serveyou.scenicSpot.scenicSpotActivity;
import com.tv.galsalia.module.videoMain.serveyou.traffic.TrafficActivity;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class ServeYouFragment extends VideoViewGroupMainFragment {
	/**
	 * Parsed scenic entries, replaced wholesale on each successful load and indexed by
	 * onItemClick, so its order must match the adapter rows.
	 */
	private ArrayList<ServeYouItemInFo> syItemInfoList;
	private ServeYouAdapter serveYouAdapter;
	private String mRealId;

	@Override
	protected String getUmengName() {
		return getString(R.string.serve_you);
	}
	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		syItemInfoList = new ArrayList<ServeYouItemInFo>();
		// The adapter starts on its own empty list, not syItemInfoList; rows appear only after
		// onSuccessDecrypt passes the parsed list to SetDataChanged.
		serveYouAdapter = new ServeYouAdapter(getActivity(), new ArrayList<ServeYouItemInFo>());
		mPullGridView.setAdapter(serveYouAdapter);
	}

	@Override
	protected void loadDate() {
		VideoMainApi.getInstance(getActivity()).getServeYouViewGroupList(this,
				new TVHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadding(R.string.getdata_loadding, false, false,
								null);
					}

					@Override
					public void onFinish() {
						// Runs on both success and failure, completing the pull-to-refresh and
						// hiding the loading indicator 200 ms after the request ends.
						postDelayed(
								new Runnable() {

									@Override
									public void run() {
										mPullToRefresh.onRefreshComplete();
										dismissLoadding();
									}
								}, 200);
					}

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							syItemInfoList = VideoMainApi.getInstance(getActivity())
									.paserServerYouMainList(
											responseString);
							// real_time is itself a JSON string inside the response, so it is
							// parsed a second time. A missing key throws JSONException, which
							// skips the header update and the adapter refresh below even though
							// syItemInfoList was already replaced.
							JSONObject obj = new JSONObject(new JSONObject(responseString).getString("real_time"));
							final String mRealName = obj.getString("real_name");
							final String mImg = obj.getString("img");
							
							mRealId = obj.getString("real_id");
							ImageLoader.getInstance().displayImage(mImg, ivLiveView_iv, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
							ivLiveView_tv.setVisibility(View.VISIBLE);
							ivLiveView_tv.setVisibility(View.INVISIBLE);
							ivLiveView_tv.setText(mRealName);
							serveYouAdapter.SetDataChanged(syItemInfoList);
							
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (SDException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						showToast(StringUtil.addErrMsg(
								getString(R.string.get_data_err),
								throwable.getMessage()));
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The last header position opens the live feed with the header title and mRealId. Any
		// other position becomes a list index by subtracting 2, so position 5 reads syItemInfoList
		// index 3.
		if (position == mPullGridView.getHeaderViewCount() - 1) {
			bundle.putString("title", ivLiveView_tv.getText().toString());
			bundle.putString("real_id", mRealId);
			bundle.putBoolean("isLive", true);
			bundle.putInt("video_type", 2);
			Intent i = new Intent(getActivity(), TrafficActivity.class);
			i.putExtras(bundle);
			startActivity(i);
		} else {
			final int pos = position - 2;
			bundle.putString("title", syItemInfoList.get(pos).getScenic_name());
			bundle.putString("scenic_id", syItemInfoList.get(pos).getScenic_id());
			bundle.putBoolean("isLive", false);
			bundle.putInt("video_type", 2);
			Intent i = new Intent(getActivity(), scenicSpotActivity.class);
			i.putExtras(bundle);
			startActivity(i);
		}
	}

}
