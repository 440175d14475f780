/*
 * Shows a paged video list for one second-level entry identified by r_id, and starts playback for
 * a tapped video. inItView reads r_id and r_name, enables pulling at both ends and binds an empty
 * list. loadDate fetches a page for that id, replaces the list when mPage is "0" or appends
 * otherwise, then stores the response's "p" as the new mPage and pushes the list to the adapter.
 * onItemClick copies the tapped VideoInfo into a VideoList for PlayVideoActivity. The bare name R
 * refers to com.tv.galsalia.R, so resources from galsalia.tv.lstv.R are written fully qualified.
 */
package com.tv.galsalia.module.videoMain.countyStyle.countyStyleTwoList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.net.VideoMainApi;
import com.tv.galsalia.module.videoMain.BasicsView.VideoListViewMainFragment;
import com.tv.galsalia.module.videoMain.VideoInfo;
import com.tv.galsalia.net.ApiUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class countyStyleTwoListFragment extends VideoListViewMainFragment
{
	/**
	 * Shared with the adapter through update(), and onItemClick indexes this field, so both must
	 * hold the same list.
	 */
	private ArrayList<VideoInfo> mInfoList;
	private listViewListAdapter mListViewListAdapter;
	/**
	 * Set once from the r_id argument and sent with every page request.
	 */
	private String mRid;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		inItView();
		
	}
	
	private void inItView()
	{
		mRid = getArguments().getString("r_id");
		getHeadView().getTitleTextView().setText(getArguments().getString("r_name"));
		mPullToRefreshListView.setRefreshingCanTouch(true);
		// Mode.BOTH allows a refresh gesture from both the top and the bottom of the list.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		mInfoList = new ArrayList<VideoInfo>();
		mListViewListAdapter = new listViewListAdapter(getActivity(), mInfoList);
		mVideoListView.setAdapter(mListViewListAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// ListView positions count header views, so those are subtracted to get the data index;
		// with one header, a tap at position 1 reads mInfoList element 0.
		int index = position - mVideoListView.getHeaderViewsCount();
		
		Bundle bundle = new Bundle();
		VideoList videoList = new VideoList();
		VideoInfo info = mInfoList.get(index);
		videoList.setVurl(info.getUrl());
		videoList.setDetail(info.getSynopsis());
		videoList.setTitle(info.getTheme());
		videoList.setVimage(info.getImg());
		videoList.setVid(info.getId());
		// The praise and tread counts are carried into goodcount and vtime as they stand.
		videoList.setGoodcount(info.getPraise());
		videoList.setVtime(info.getTread());
		videoList.setShare_title(info.getTheme());
		// The share link is the resolved host URL from com.tv.galsalia.R's url_video_share with the
		// video id appended.
		videoList.setShare_url(ApiUtil.throughEffectiveHostNet(getActivity(), R.string.url_video_share) + info.getId());
		bundle.putSerializable("video", videoList);
		
		// The data index, not the raw list position, is passed on together with the isShowZC flag.
		bundle.putInt("position", index);
		bundle.putBoolean("isShowZC", true);
		Intent i = new Intent(getActivity(), PlayVideoActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}
	
	@Override
	protected void loadDate(String page)
	{
		// page is sent to the server, while the replace-or-append choice below is made from mPage.
		VideoMainApi.getInstance(getActivity()).getCountyStyleTwoList(page, mRid, this, new TVHttpResponseHandler() {
			
			@Override
			public void onStart()
			{
				showLoadding(galsalia.tv.lstv.R.string.getdata_loadding, false, false, null);
			}
			
			@Override
			public void onFinish()
			{
				// Waits 200 ms before ending the refresh gesture and dismissing the loading dialog
				// opened in onStart.
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						mPullToRefreshListView.onRefreshComplete();
						dismissLoadding();
					}
				}, 200);
			}
			
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString)
			{
				try
				{
					ArrayList<VideoInfo> tempList = VideoMainApi.getInstance(getActivity()).paserCountyStyleTwoList(responseString);
					// Checked before mPage is overwritten, so it reflects the page just requested:
					// "0" means a fresh load that drops older rows, and any other value appends.
					// For example, with 10 rows shown and mPage "1", a response with 10 more rows
					// and p "2" gives 20 rows and sets mPage to "2".
					if (mPage.equals("0"))
					{
						mInfoList = tempList;
					} else
					{
						mInfoList.addAll(tempList);
					}
					// The response is parsed a second time as JSON to read the next page token; a
					// missing "p" raises JSONException, which takes the failure path.
					mPage = new JSONObject(responseString).getString("p");
					mListViewListAdapter.update(mInfoList);
				} catch (SDException e)
				{
					e.printStackTrace();
					// Both kinds of parse error end in the same toast as a failed request.
					onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}catch (JSONException e)
				{
					e.printStackTrace();
					onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}
			}
			
			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				showToast(StringUtil.addErrMsg(getString(galsalia.tv.lstv.R.string.get_data_err), throwable.getMessage()));
			}
		});
	}
	
	public class listViewListAdapter extends BaseAdapter
	{
		private VideoInfo videoList;
		private ArrayList<VideoInfo> videolists;
		private LayoutInflater inflater;
		private DisplayImageOptions options;
		private Context context;
		
		public void setVideolists(ArrayList<VideoInfo> videolists)
		{
			// A null list becomes an empty one, so getCount never meets null.
			if (videolists != null)
			{
				this.videolists = videolists;
			} else
			{
				this.videolists = new ArrayList<VideoInfo>();
			}
		}
		
		public listViewListAdapter(Context context, ArrayList<VideoInfo> videolists)
		{
			this.context = context;
			setVideolists(videolists);
			this.inflater = LayoutInflater.from(context);
			// Display options are built once per adapter with def_img and shared by every row's
			// image load.
			options = ImageLoaderUtil.getDisplayImageOptions(true, galsalia.tv.lstv.R.drawable.def_img);
		}
		
		public void update(ArrayList<VideoInfo> videolists)
		{
			setVideolists(videolists);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount()
		{
			return videolists.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return videolists.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			
			// New rows look up their child views once and keep them in a ViewHolder tag, and
			// recycled rows reuse that holder.
			if (convertView == null)
			{
				convertView = inflater.inflate(galsalia.tv.lstv.R.layout.ondemand_list_item, null);
				holder = new ViewHolder();
				holder.ivLeftPic = (ImageView) convertView.findViewById(galsalia.tv.lstv.R.id.iv_left_pic_a);
				holder.tvFrequency = (TextView) convertView.findViewById(galsalia.tv.lstv.R.id.tv_frequency);
				holder.tvLook = (TextView) convertView.findViewById(galsalia.tv.lstv.R.id.tv_look);
				holder.tvGood = (TextView) convertView.findViewById(galsalia.tv.lstv.R.id.tv_good);
				holder.tvLastTime = (TextView) convertView.findViewById(galsalia.tv.lstv.R.id.tv_last_time);
				holder.tvTitle = (TextView) convertView.findViewById(galsalia.tv.lstv.R.id.tv_title);
				holder.tvIntroduction = (TextView) convertView.findViewById(galsalia.tv.lstv.R.id.tv_introduction);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			videoList = videolists.get(position);
			
			// Cancels any load still bound to this recycled ImageView, so an earlier row's image
			// cannot land after the new one.
			ImageLoader.getInstance().cancelDisplayTask(holder.ivLeftPic);
			ImageLoader.getInstance().displayImage(videoList.getImg(), holder.ivLeftPic, options);
			// The look field shows the praise count and the good field shows the tread count.
			holder.tvLook.setText(videoList.getPraise());
			holder.tvGood.setText(videoList.getTread());
			holder.tvFrequency.setText(videoList.getPlay_num());
			holder.tvLastTime.setText(videoList.getDtime());
			holder.tvTitle.setText(videoList.getTheme());
			holder.tvIntroduction.setText(videoList.getSynopsis());
			return convertView;
		}
		
		private class ViewHolder
		{
			private ImageView ivLeftPic; // 图片
			private TextView tvFrequency; // 播放次数
			private TextView tvLook; // 图片顶的个数
			private TextView tvGood; // 图片踩的个数
			private TextView tvLastTime; // 总时长
			private TextView tvTitle; // 视频标题
			private TextView tvIntroduction; // 视频简介
		}
	}
	
}
