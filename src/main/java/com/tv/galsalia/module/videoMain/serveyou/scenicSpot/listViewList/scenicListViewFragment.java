/*
 * Shows a paged, pull-to-refresh list of videos for one scenic spot and opens the player for a
 * tapped row. inItView, run from onActivityCreated, reads s_id and s_name from the arguments; mSId
 * stays null until then. loadDate fetches one page. On success the parsed videos replace the list
 * when mPage is "0" or are appended otherwise, the adapter is refreshed, and mPage is advanced to
 * the response's p value. The inner adapter binds each VideoInfo to a recycled row.
 */
package com.tv.galsalia.module.videoMain.serveyou.scenicSpot.listViewList;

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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.net.VideoMainApi;
import com.tv.galsalia.module.videoMain.BasicsView.VideoListViewMainFragment;
import com.tv.galsalia.module.videoMain.VideoInfo;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class scenicListViewFragment extends VideoListViewMainFragment {
	/**
	 * After each update this list is handed to the adapter by reference, so the index computed in
	 * onItemClick addresses the same rows that are shown.
	 */
	private ArrayList<VideoInfo> mListViewInfoList;
	private listViewListAdapter mListViewListAdapter;
	private String mSId;
	
	@Override
	protected void loadDate(final String page) {
		// Forces the refresh indicator on when loading was started by code rather than by a pull
		// gesture, so onFinish below sees isRefreshing and closes it.
		if (!mPullToRefreshListView.isRefreshing()) {
			mPullToRefreshListView.setRefreshing();
		}
		VideoMainApi.getInstance(getActivity()).getScenicListDate(mSId, page, this,
				new TVHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadding(R.string.getdata_loadding, false, false,
								null);
					}

					@Override
					public void onFinish() {
						// The indicator is completed and the loading view hidden only if a refresh
						// is still showing, and then only after a 200 ms delay.
						if (mPullToRefreshListView.isRefreshing()) {
							postDelayed(
									new Runnable() {

										@Override
										public void run() {
											mPullToRefreshListView
													.onRefreshComplete();
											dismissLoadding();
										}
									}, 200);
						}
					}

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							ArrayList<VideoInfo> tempList = VideoMainApi
									.getInstance(getActivity())
									.paserScenicLiveVideo(
											responseString);
							// A value of "0" in mPage marks the first page, whose results replace
							// the list; later pages are appended, so 10 rows plus a 10-row second
							// page give 20.
							if (mPage.equals("0")) {
								mListViewInfoList = tempList;
							} else {
								mListViewInfoList.addAll(tempList);
							}
							mListViewListAdapter.update(mListViewInfoList);
							// The next page token comes from the response's p field. If p is
							// missing, the JSONException branch reports a failure, although the
							// list and adapter have already been updated.
							mPage = new JSONObject(responseString).getString("p") ;
						} catch (SDException e) {
							e.printStackTrace();
							// Parse failures are sent through the same toast path as network
							// failures.
							onFailureDecrypt(statusCode, headers,
									responseString, new Throwable(e.getMessage())) ;
						} catch (JSONException e) {
							e.printStackTrace();
							onFailureDecrypt(statusCode, headers,
									responseString, new Throwable(e.getMessage())) ;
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
		inItView();
	}

	private void inItView() {
		mSId = getArguments().getString("s_id");
		getHeadView().getTitleTextView().setText(getArguments().getString("s_name"));
		mPullToRefreshListView.setRefreshingCanTouch(true);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListViewInfoList = new ArrayList<VideoInfo>();
		mListViewListAdapter = new listViewListAdapter(getActivity(), mListViewInfoList);
		mVideoListView.setAdapter(mListViewListAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are one ahead of list indices, so position 1 opens mListViewInfoList index
		// 0.
		final int pos = position - 1; 
		Bundle bundle = new Bundle();
		// Copies the tapped VideoInfo into a serializable VideoList, which is passed under the
		// video key together with the index and isLive false.
		VideoList videoList = new VideoList() ;
		VideoInfo info = mListViewInfoList.get(pos) ;
		videoList.setVurl(info.getUrl());
		videoList.setDetail(info.getSynopsis());
		videoList.setTitle(info.getTheme());
		videoList.setVimage(info.getImg());
		videoList.setVid(info.getId());
		bundle.putSerializable("video", videoList);
		bundle.putInt("position", pos) ;
		bundle.putBoolean("isLive", false);
		Intent i = new Intent(getActivity(), PlayVideoActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}
	public class listViewListAdapter extends BaseAdapter{
		private ArrayList<VideoInfo> videolists;
		private Context context;
		private LayoutInflater inflater;
		private VideoInfo videoList;
		private DisplayImageOptions options;
		
		/**
		 * A null list is replaced by an empty one so getCount and getItem never dereference null.
		 */
		public void setVideolists(ArrayList<VideoInfo> mListViewInfoList) {
			if (mListViewInfoList != null) {
				videolists = mListViewInfoList;
			} else {
				videolists = new ArrayList<VideoInfo>();
			}
		}

		public listViewListAdapter(Context context, ArrayList<VideoInfo> mListViewInfoList) {
			this.context = context;
			setVideolists(mListViewInfoList);
			inflater = LayoutInflater.from(context);
			options = ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img);
		}

		// 更新数据源  
		public void update(ArrayList<VideoInfo> videolists) {
			setVideolists(videolists);
			notifyDataSetChanged();// 一旦adapter中的数据改变需要调用该方法通知adapter更新页面显示
		}

		@Override
		public int getCount() {
			return videolists.size();
		}

		@Override
		public Object getItem(int i) {
			return videolists.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			// Child views are looked up only when a new row is inflated; recycled rows reuse the
			// ViewHolder stored in their tag.
			if(view==null){
				view = inflater.inflate(R.layout.ondemand_list_item, null);
				holder = new ViewHolder();

				holder.ivLeftPic = (ImageView) view.findViewById(R.id.iv_left_pic_a);
				holder.tvFrequency = (TextView) view.findViewById(R.id.tv_frequency);
				holder.llPlayState = (LinearLayout) view.findViewById(R.id.ll_play_state);
				holder.tvLook = (TextView) view.findViewById(R.id.tv_look);
				holder.tvGood = (TextView) view.findViewById(R.id.tv_good);
				holder.tvLastTime = (TextView) view.findViewById(R.id.tv_last_time);
				holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
				holder.tvIntroduction = (TextView) view.findViewById(R.id.tv_introduction);

				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			videoList = videolists.get(i);
			// Cancels any pending load on the recycled image view so that an earlier row's image
			// cannot land after this row's image is requested.
			ImageLoader.getInstance().cancelDisplayTask(holder.ivLeftPic);
			ImageLoader.getInstance().displayImage(videoList.getImg(), holder.ivLeftPic, options);
			holder.tvLook.setText(videoList.getPraise());
			holder.tvGood.setText(videoList.getTread());
			holder.tvFrequency.setText(videoList.getPlay_num());
			holder.tvLastTime.setText(videoList.getDtime());
			holder.tvTitle.setText(videoList.getTheme());
			holder.tvIntroduction.setMaxLines(2);
			holder.tvIntroduction.setText(videoList.getSynopsis());

			return view;
		}
		private class ViewHolder{

			private TextView tvFrequency,tvLastTime, tvGood, tvLook, tvTitle, tvIntroduction;
			private LinearLayout llPlayState;
			private ImageView ivLeftPic;
		}
		
	}

}
