/*
 * Shows a grid of sub-spots for one scenic area and opens the video list for a tapped one. inIt,
 * run from onActivityCreated, reads title and scenic_id from the arguments, sets the header and
 * attaches the adapter to an empty list. loadDate fetches the spots for mScenicId and places the
 * parsed list in both mScenicSpotList and the adapter. onItemClick then indexes mScenicSpotList
 * directly by position and forwards the spot's s_id and s_name to scenicListViewActivity.
 */
package com.tv.galsalia.module.videoMain.serveyou.scenicSpot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.module.net.VideoMainApi;
import com.tv.galsalia.module.videoMain.BasicsView.GroupListItem;
import com.tv.galsalia.module.videoMain.BasicsView.VideoViewGroupMainFragment;
import com.tv.galsalia.module.videoMain.serveyou.scenicSpot.listViewList.scenicListViewActivity;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

import galsalia.tv.lstv.R;

public class scenicSpotFragment extends VideoViewGroupMainFragment {
	/**
	 * Replaced on each successful load, and the adapter is pointed at the same list, so grid
	 * positions and click indices line up.
	 */
	private ArrayList<scenicSpotInfo> mScenicSpotList;
	private ScenicspotAdapter mScenicspotAdapter;
	private String mScenicId;
	@Override
	protected String getUmengName() {
		return getString(R.string.serve_you_scennicspot);
	}
	
	@Override
	protected void loadDate() {
		// Turns on the refresh indicator for loads that were not started by a pull; onFinish
		// completes it 200 ms after the request ends.
		if(!mPullToRefresh.isRefreshing()){
			mPullToRefresh.setRefreshing();
		}
		VideoMainApi.getInstance(getActivity()).getScenicSpotGroupList(this, mScenicId,
				new TVHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadding(R.string.getdata_loadding, false, false,
								null);
					}

					@Override
					public void onFinish() {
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
							mScenicSpotList = VideoMainApi.getInstance(getActivity())
									.paserScenicSpot(
											responseString);
							mScenicspotAdapter.SetDataChanged(mScenicSpotList);
						} catch (SDException e) {
							e.printStackTrace();
							// A parse failure is routed to onFailureDecrypt so that it shows the
							// same error toast, and the previously displayed list stays as it was.
							onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inIt();
	}

	private void inIt() {
		String mTitle = getArguments().getString("title");
		mScenicId = getArguments().getString("scenic_id");
		getHeadView().getTitleTextView().setText(mTitle);
		mScenicSpotList = new ArrayList<scenicSpotInfo>();
		mScenicspotAdapter = new ScenicspotAdapter(getActivity(), mScenicSpotList);
		mPullGridView.setAdapter(mScenicspotAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The position is used as the list index with no header offset, so position 0 opens the
		// first spot.
		bundle.putString("s_id", mScenicSpotList.get(position).getS_id());
		bundle.putString("s_name", mScenicSpotList.get(position).getSname());
		bundle.putBoolean("isLive", false);
		Intent i = new Intent(getActivity(), scenicListViewActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}
	public class ScenicspotAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<scenicSpotInfo> mList;
		
		public ScenicspotAdapter(Context context,ArrayList<scenicSpotInfo> mScenicSpotList) {
			mContext = context;
			mList = mScenicSpotList;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.video_grouplist_item, null);
			}
			// The cast requires the root view of video_grouplist_item to be a GroupListItem.
			// inItView runs on every bind, whether the view is new or recycled.
			GroupListItem itemView = (GroupListItem) convertView;
			itemView.inItView();
			scenicSpotInfo item = null ;
			// A position beyond the end of the list leaves item null, and refreshView is then
			// called with null.
			if(position < mList.size()){
				item =  mList.get(position);
			}
			itemView.refreshView(item);
			return convertView;
		
		}
		/**
		 * Keeps the caller's list reference rather than copying it, so later changes the caller
		 * makes to that list show after the next notify.
		 */
		public void SetDataChanged(ArrayList<scenicSpotInfo> itemInfoList) {
			mList = itemInfoList;
			notifyDataSetChanged();
		}
	}

}
