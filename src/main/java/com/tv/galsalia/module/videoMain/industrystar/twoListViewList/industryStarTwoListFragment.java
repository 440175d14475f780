/*
 * Shows the videos of one industry star and opens the player for a tapped video. inItView reads
 * the star from the arguments, titles the screen with its name and sets up an empty list. loadDate
 * fetches pages by the star's id, merges each parsed page into the list and keeps the reply's "p"
 * value in mPage. A tap copies the chosen VideoInfo into a VideoList and starts PlayVideoActivity
 * with it.
 */
package com.tv.galsalia.module.videoMain.industrystar.twoListViewList;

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
import com.tv.galsalia.module.videoMain.industrystar.industryStarInfo;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

/**
 * 行业明星二级list的fragment
 */

public class industryStarTwoListFragment extends VideoListViewMainFragment {

	/** 二级列表 */
	private ArrayList<VideoInfo> mIndustryStarTwoList;
	/** 二级列表适配器 */
	private listViewListAdapter mListViewListAdapter;
	/** 一级列表传入的行业明星信息 */
	private industryStarInfo industrystarInfo;
	@Override
	protected void loadDate(final String page) {
		// Without a star no request is sent; industrystarInfo is only set in inItView, so a load
		// that runs before onActivityCreated does nothing.
		if (industrystarInfo != null) {
			// 获取行业明星二级列表数据
			VideoMainApi.getInstance(getActivity()).getIndustryStarTwoList(this,
					industrystarInfo.getT_id(), page, new TVHttpResponseHandler() {
						@Override
						public void onStart() {
							showLoadding(R.string.getdata_loadding, false,
									false, null);
						}

						@Override
						public void onFinish() {
							// The pull indicator and loading dialog are closed 200 ms later, but
							// only while a pull-to-refresh is active.
							if (mPullToRefreshListView.isRefreshing()) {
								postDelayed(new Runnable() {
									@Override
									public void run() {
										mPullToRefreshListView.onRefreshComplete();
										dismissLoadding();
									}
								}, 200);
							}
						}

						@Override
						public void onSuccessDecrypt(int statusCode,
								Header[] headers, String responseString) {
							try {
								ArrayList<VideoInfo> tempList = VideoMainApi.getInstance(getActivity()).paserIndustryStarTwoLive(responseString);
								// Page "0" replaces the list with the parsed one; any other page
								// value appends to the rows already shown.
								if (mPage.equals("0")) {
									mIndustryStarTwoList = tempList;
								}else{
									mIndustryStarTwoList.addAll(tempList);
								}
								JSONObject obj = new JSONObject(responseString);
								// The reply's "p" field is kept in mPage, which the
								// replace-or-append check above reads when the next reply arrives.
								mPage = obj.getString("p");
								mListViewListAdapter.update(mIndustryStarTwoList);
							} catch (SDException e) {
								e.printStackTrace();
								// A failed decrypt-parse and a missing or malformed "p" both end
								// in the same error toast via onFailureDecrypt.
								onFailureDecrypt(statusCode, headers, responseString,
										new Throwable(e.getMessage()));
							} catch (JSONException e) {
								e.printStackTrace();
								onFailureDecrypt(statusCode, headers, responseString,
										new Throwable(e.getMessage()));
							}
						}

						@Override
						public void onFailureDecrypt(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							showToast(StringUtil.addErrMsg(
									getString(R.string.get_data_err), throwable.getMessage()));
						}
					});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inItView();
	}
	private void inItView(){
		// Allows touching the list during a refresh and enables pulling from both ends.
		mPullToRefreshListView.setRefreshingCanTouch(true);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The arguments must carry the "industrystarInfo" set by the first-level list; without it
		// the next line throws when it reads the title from null.
		industrystarInfo = (industryStarInfo) getArguments().getSerializable("industrystarInfo");
		getHeadView().getTitleTextView().setText(industrystarInfo.getT_name());
		mIndustryStarTwoList = new ArrayList<VideoInfo>();
		mListViewListAdapter = new listViewListAdapter(getActivity(), mIndustryStarTwoList);
		mVideoListView.setAdapter(mListViewListAdapter);
	}
	//点击进入播放视频界面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 减去列表头部的数量
		int i = position - mVideoListView.getHeaderViewsCount();
		Bundle bundle = new Bundle();
	    VideoList videoList = new com.tv.galsalia.module.lookvideo.bean.VideoList();
		// With one header row, tapping position 3 gives i = 2 and reads the third video.
		VideoInfo info = mIndustryStarTwoList.get(i);
	     // Fields are copied one by one into the player's VideoList; the theme serves as both the
	     // title and the share title.
	     videoList.setVurl(info.getUrl());	
	     videoList.setDetail(info.getSynopsis());
	     videoList.setTitle(info.getTheme());
	     videoList.setVimage(info.getImg());
	     videoList.setVid(info.getId());
	     videoList.setGoodcount(info.getPraise());
	     videoList.setVtime(info.getTread());
	     videoList.setShare_title(info.getTheme());
	     // The share link is the host-resolved share URL string with the video id appended.
	     videoList.setShare_url(ApiUtil.throughEffectiveHostNet(
					getActivity(), com.tv.galsalia.R.string.url_video_share)
					+ info.getId());
		bundle.putSerializable("video", videoList);
		// position carries the list index i, not the raw adapter position.
		bundle.putInt("position", i);
		bundle.putBoolean("isShowZC", true);
		Intent i2 = new Intent(getActivity(), PlayVideoActivity.class);
		i2.putExtras(bundle);
		startActivity(i2);
	}
	
	
	public class listViewListAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private ArrayList<VideoInfo> videolists;
		/**
		 * Holds the row currently being bound and is overwritten on each getView call.
		 */
		private VideoInfo videoList;
		private DisplayImageOptions options;//图片加载容器
		/**
		 * A null list is replaced by an empty one, so getCount never dereferences null.
		 */
		public void setVideolists(ArrayList<VideoInfo> mIndustryStarTwoList) {
			if (mIndustryStarTwoList!=null) {
				this.videolists = mIndustryStarTwoList;
			}else{
				this.videolists = new ArrayList<VideoInfo>();
			}
		}
		
		public listViewListAdapter(Context context, ArrayList<VideoInfo> mIndustryStarTwoList) {
			super();
			this.context = context;
			setVideolists(mIndustryStarTwoList);
			this.inflater = LayoutInflater.from(context);
			options = ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img);
		}
		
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.ondemand_list_item, null);
				holder = new ViewHolder();
				holder.ivLeftPic = (ImageView) convertView
						.findViewById(R.id.iv_left_pic_a);
				holder.tvFrequency = (TextView) convertView
						.findViewById(R.id.tv_frequency);
				holder.llPlayState = (LinearLayout) convertView
						.findViewById(R.id.ll_play_state);
				holder.tvLook = (TextView) convertView
						.findViewById(R.id.tv_look);
				holder.tvGood = (TextView) convertView
						.findViewById(R.id.tv_good);
				holder.tvLastTime = (TextView) convertView
						.findViewById(R.id.tv_last_time);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tvIntroduction = (TextView) convertView
						.findViewById(R.id.tv_introduction);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			videoList = videolists.get(position);//获取数据
			// 以下为列表项数据设置
			ImageLoader.getInstance().cancelDisplayTask(holder.ivLeftPic);
			ImageLoader.getInstance().displayImage(videoList.getImg(), holder.ivLeftPic, options);
			holder.tvLook.setText(videoList.getPraise());
			holder.tvGood.setText(videoList.getTread());
			holder.tvFrequency.setText(videoList.getPlay_num());
			holder.tvLastTime.setText(videoList.getDtime());
			holder.tvTitle.setText(videoList.getTheme());
			// The introduction text is capped at two lines on every bind.
			holder.tvIntroduction.setMaxLines(2);
			holder.tvIntroduction.setText(videoList.getSynopsis());
			return convertView;
		}
		
		private class ViewHolder {
			private ImageView ivLeftPic;// 左图片
			private LinearLayout llPlayState;// 播放状态图片
			private TextView tvFrequency;// 播放次数
			private TextView tvLook;// 看
			private TextView tvGood;// 赞
			private TextView tvLastTime;// 时间
			private TextView tvTitle;
			private TextView tvIntroduction;// 直播或者点播的介绍

		}
	}

}
