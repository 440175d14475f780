/*
 * Shows a pull-to-refresh list of traffic videos for one region, filtered by two spinners, and
 * opens the player for a tapped video. initView reads r_id and r_name, wires both spinners and
 * binds the list adapter. loadDate calls getdate, which sends the region id, the chosen area id,
 * the chosen kid and the page to getTrafficList. Each successful response refills the left
 * spinner, the map behind the right spinner and the video list, and stores the next page token in
 * mPage. Picking a left entry rebuilds the right spinner from that map. Picking a right entry
 * resets the page to 0 and reloads.
 */
package com.tv.galsalia.module.videoMain.serveyou.traffic.listViewList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.net.VideoMainApi;
import com.tv.galsalia.module.videoMain.BasicsView.VideoListViewMainFragment;
import com.tv.galsalia.module.videoMain.VideoInfo;
import com.tv.galsalia.module.videoMain.serveyou.traffic.TrafficItemInfo;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class trafficListViewFragment extends VideoListViewMainFragment {

	private Spinner spLeft;
	private Spinner spRight;
	/**
	 * The left listener uses the selected position to index mAreaInfoList, so these names must
	 * stay in the same order as that list.
	 */
	private ArrayList<String> leftList = new ArrayList<String>();
	/**
	 * Keyed by the left spinner's item text. Each value's getKname entries fill the right spinner,
	 * and the chosen entry's getKid becomes mKid.
	 */
	private Map<String, ArrayList<trafficAffiliatedInfo>> rightMap = new HashMap<String, ArrayList<trafficAffiliatedInfo>>();
	private trafficSpinnerAdapter leftAdapter;
	private boolean isFirst = true;

	private listViewListAdapter mListViewListAdapter;
	/**
	 * Rows shown in the list. They are replaced when the page is 0 and extended on later pages.
	 */
	private ArrayList<VideoInfo> mListViewInfoList;
	private ArrayList<areaInfo> mAreaInfoList;
	private ArrayList<TrafficItemInfo> mList;
	private String mRid;

	/**
	 * Starts null, so a request sent before any area is picked carries a null area id.
	 */
	private String r_id;// 区域id
	private String mAreaName;// 区域名
	private String mKid;// 加盟商id

	@Override
	protected void loadDate(String m_page) {
		// If mRid is still empty, it falls back to the argument, so every request has a region id.
		if (StringUtil.isEmpty(mRid)) {
			mRid = getArguments().getString("r_id");
		}
		getdate(m_page, mRid, r_id, mKid);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();

	}

	private void initView() {
		mRid = getArguments().getString("r_id");
		String r_name = getArguments().getString("r_name");
		getHeadView().getTitleTextView().setText(r_name);
		mList = (ArrayList<TrafficItemInfo>) getArguments().getSerializable("trafficItemmList");
		mPullToRefreshListView.setRefreshingCanTouch(true);
		// Only pull-down is allowed until a load succeeds; onSuccessDecrypt then switches to BOTH.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// The spinner bar lives in the activity's layout, not in the fragment's own view, so it is
		// looked up there and made visible.
		getActivity().findViewById(R.id.video_spinner).setVisibility(View.VISIBLE);
		spLeft = (Spinner) getActivity().findViewById(R.id.sp_left);
		spRight = (Spinner) getActivity().findViewById(R.id.sp_right);

		// The adapter starts on the empty leftList; the success callback swaps in the names with
		// setDataForNotifyChanged.
		leftAdapter = new trafficSpinnerAdapter(getActivity(), R.layout.video_spinner_item, leftList);
		spLeft.setAdapter(leftAdapter);
		spLeft.setOnItemSelectedListener(leftListener);
		spRight.setOnItemSelectedListener(rightListener);

		mListViewInfoList = new ArrayList<VideoInfo>();
		mListViewListAdapter = new listViewListAdapter(getActivity(), mListViewInfoList);
		mVideoListView.setAdapter(mListViewListAdapter);

	}

	AdapterView.OnItemSelectedListener leftListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// Example: if the left spinner shows "A" at position 1, rightMap.get("A") supplies the
			// right spinner names, and mAreaInfoList.get(1) supplies r_id and mAreaName.
			String key = spLeft.getSelectedItem().toString();
			SDLog.e("info", "key:" + key);
			SDLog.e("info", rightMap.toString());
			ArrayList<String> rightList = new ArrayList<String>();
			ArrayList<trafficAffiliatedInfo> arrayList = rightMap.get(key);
			for (int i = 0; i < arrayList.size(); i++) {
				trafficAffiliatedInfo avipList = arrayList.get(i);
				rightList.add(avipList.getKname());
			}
			trafficSpinnerAdapter rightAdapter = new trafficSpinnerAdapter(getActivity(),
					R.layout.video_spinner_item, rightList);
			// No request is sent here; the reload happens in rightListener when a right entry is
			// selected.
			spRight.setAdapter(rightAdapter);

			isFirst = false;
			r_id = mAreaInfoList.get(position).getId();// 区域ID
			mAreaName = mAreaInfoList.get(position).getName();// 区域名
			// Resetting the page means the next successful response replaces the list instead of
			// appending to it.
			mPage = "0";
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	AdapterView.OnItemSelectedListener rightListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String key = spLeft.getSelectedItem().toString();
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			ArrayList<String> rightList = new ArrayList<String>();
			ArrayList<trafficAffiliatedInfo> mList = rightMap.get(key);
			for (int i = 0; i < mList.size(); i++) {
				trafficAffiliatedInfo avipList = mList.get(i);
				rightList.add(avipList.getKname());
			}

			isFirst = false;
			// The current left selection picks the entry list, and position indexes it. Example:
			// left "A" maps to [x, y], and picking position 1 sets mKid to y's kid.
			mKid = rightMap.get(key).get(position).getKid();
			mPage = "0";
			// Reloads from page 0 with the new area and kid filters.
			loadDate(mPage);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// Example: tapping the first video gives position 1, which becomes index 0 in
		// mListViewInfoList.
		int positon = position - 1;// 刷新控件里面也算了一个item
		Bundle bundle = new Bundle();
		// The tapped row's fields are copied into a VideoList, which reaches PlayVideoActivity
		// under "video" with isLive set to true.
		VideoList liveUrlList = new VideoList();
		VideoInfo videoInfo  = mListViewInfoList.get(positon);
		
		liveUrlList.setVurl(videoInfo.getUrl());
		liveUrlList.setDetail(videoInfo.getSynopsis());
		liveUrlList.setTitle(videoInfo.getTheme());
		liveUrlList.setVimage(videoInfo.getImg());
		liveUrlList.setVid(videoInfo.getId());
		
		
		
		bundle.putSerializable("video", liveUrlList);
		bundle.putInt("position", positon);
		bundle.putBoolean("isLive", true);
		Intent i = new Intent(getActivity(), PlayVideoActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}

	/**
	 * r_id is the region, r_1 the chosen area id and k_id the chosen kid. An empty region is
	 * reloaded from the arguments and kept in mRid.
	 */
	private void getdate(String m_page, String r_id, String r_1, String k_id) {
		if (StringUtil.isEmpty(r_id)) {
			r_id = getArguments().getString("r_id");
			mRid = r_id;
		}
		
		// The refreshing indicator is turned on if it is not already showing, so loads started
		// from code show it just as a pull does.
		if(!mPullToRefreshListView.isRefreshing()){
			mPullToRefreshListView.setRefreshing();
		}
		
		VideoMainApi.getInstance(getActivity()).getTrafficList(this, r_id, r_1, k_id, m_page,
				new TVHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadding(R.string.getdata_loadding, false, false, null);
					}

					@Override
					public void onFinish() {
						postDelayed(new Runnable() {

							@Override
							public void run() {
								mPullToRefreshListView.onRefreshComplete();
								dismissLoadding();
							}
						}, 200);
					}

					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
						try {
							//请求成功的时候，使页面可以滑动
							mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
							// Every success rebuilds the area list, the spinner names and the map
							// from this response, whatever the page.
							mAreaInfoList = VideoMainApi.getInstance(getActivity()).getAreaInfoList(responseString);
							leftList = VideoMainApi.getInstance(getActivity()).getAreaList(mAreaInfoList);
							rightMap = VideoMainApi.getInstance(getActivity()).getAffiliatedMap(responseString);
							leftAdapter.setDataForNotifyChanged(leftList);

							ArrayList<VideoInfo> mList = VideoMainApi.getInstance(getActivity()).getVideoList(
									responseString);
							if (mPage.equals("0")) {
								mListViewInfoList = mList;
							} else {
								mListViewInfoList.addAll(mList);
							}

							mListViewListAdapter.update(mListViewInfoList);

							// The next page token comes from the response's "p" field and is kept
							// in mPage for later loads.
							mPage = new JSONObject(responseString).getString("p");

							

						} catch (JSONException e) {
							e.printStackTrace();
							onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
						} catch (SDException e) {
							e.printStackTrace();
							onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
						}

					}

					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
					}
				});
	}

	/**
	 * Binds VideoInfo rows to the ondemand_list_item layout, filling the image, title and
	 * synopsis.
	 */
	public class listViewListAdapter extends BaseAdapter {

		private Context context;

		private ArrayList<VideoInfo> videolists = new ArrayList<VideoInfo>();

		/**
		 * A null list becomes an empty one, so getCount returns 0.
		 */
		public void setVideolists(ArrayList<VideoInfo> mListViewInfoList) {
			if (mListViewInfoList != null) {
				this.videolists = mListViewInfoList;
			} else {
				this.videolists = new ArrayList<VideoInfo>();
			}
		}

		private DisplayImageOptions options;

		public listViewListAdapter(Context context, ArrayList<VideoInfo> mListViewInfoList) {
			super();
			this.context = context;
			setVideolists(mListViewInfoList);
			this.inflater = LayoutInflater.from(context);

			options = ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img);
		}

		/**
		 * Swaps in the given list reference and then redraws the rows.
		 */
		public void update(ArrayList<VideoInfo> videolists) {
			setVideolists(videolists);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return videolists.size();
		}

		@Override
		public Object getItem(int position) {
			return videolists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater inflater;
		private VideoInfo videoList;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ondemand_list_item, null);

				holder = new ViewHolder();
				holder.ivLeftPic = (ImageView) convertView.findViewById(R.id.iv_left_pic_a);
				holder.tvFrequency = (TextView) convertView.findViewById(R.id.tv_frequency);
				holder.llPlayState = (LinearLayout) convertView.findViewById(R.id.ll_play_state);
				holder.tvLook = (TextView) convertView.findViewById(R.id.tv_look);
				holder.tvGood = (TextView) convertView.findViewById(R.id.tv_good);

				holder.tvLastTime = (TextView) convertView.findViewById(R.id.tv_last_time);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tvIntroduction = (TextView) convertView.findViewById(R.id.tv_introduction);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			videoList = videolists.get(position);

			// A recycled row's ImageView may still have a load pending for an earlier row, so that
			// load is cancelled before the new image is requested.
			ImageLoader.getInstance().cancelDisplayTask(holder.ivLeftPic);
			ImageLoader.getInstance().displayImage(videoList.getImg(), holder.ivLeftPic, options);
			// The play state is hidden and the synopsis is capped at three lines; the other cached
			// views are left as inflated.
			holder.llPlayState.setVisibility(View.GONE);
			holder.tvTitle.setText(videoList.getTheme());

			holder.tvIntroduction.setMaxLines(3);
			holder.tvIntroduction.setText(videoList.getSynopsis());

			return convertView;
		}

		/**
		 * Caches the row's child views on the row's tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		private class ViewHolder {
			private ImageView ivLeftPic;
			private TextView tvFrequency, tvLook, tvGood, tvLastTime, tvTitle;
			private LinearLayout llPlayState;
			private TextView tvIntroduction;
		}
	}

}
