/*
 * Shows the first-level industry-star list and opens a second-level list for the tapped star.
 * onActivityCreated builds an empty list and its adapter. loadDate then requests a page from
 * VideoMainApi, parses the reply into industryStarInfo items, and either replaces or extends the
 * list before pushing it to the adapter. A tap serializes the chosen item into the intent that
 * starts industryStarTwoListActivity.
 */
package com.tv.galsalia.module.videoMain.industrystar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.net.VideoMainApi;
import com.tv.galsalia.module.videoMain.BasicsView.VideoListViewMainFragment;
import com.tv.galsalia.module.videoMain.industrystar.twoListViewList.industryStarTwoListActivity;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

import galsalia.tv.lstv.R;

/**
 * 行业明星fragment
 */

public class industryStarMainListFragment extends VideoListViewMainFragment {

	/** 行业明星数数据集 */
	private ArrayList<industryStarInfo> mIndustryStarList;
	/** 行业明星数数据Adapter */
	private IndustryStarListAdapter mIndustryStarListAdapter;
	
	/**
	 * The callbacks below decide whether to replace or append by reading the base class's mPage
	 * field, not the page argument.
	 */
	@Override
	protected void loadDate(final String page) {
		// 获取行业明星数据
		VideoMainApi.getInstance(getActivity()).getTradestarDate(this, page,
				new TVHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadding(R.string.getdata_loadding, false,
								false, null);
					}

					@Override
					public void onFinish() {
						// Only while a pull-to-refresh is in progress are the refresh indicator
						// and loading dialog closed, 200 ms later.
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
							ArrayList<industryStarInfo> tempList = VideoMainApi.getInstance(getActivity()).paserIndustryStarLiveVideo(responseString);
							// Page "0" starts over and the parsed list replaces the old one; any
							// other page, say "2", is appended to the rows already shown.
							if (mPage.equals("0")) {
								mIndustryStarList = tempList;
							}else{
								mIndustryStarList.addAll(tempList);
							}
							// The list is handed to the adapter again because page 0 swaps in a
							// new ArrayList object that the adapter would not otherwise hold.
							mIndustryStarListAdapter.setDateNotifyChanged(mIndustryStarList);
						} catch (SDException e) {
							e.printStackTrace();
							// Parse errors are routed to the failure handler, so they surface as
							// the same error toast as a failed request.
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

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inItView();
	}
	//初始化各个界面控件
	private void inItView(){
		getHeadView().getTitleTextView().setText(getString(R.string.industry_star));
		// The list and adapter must exist before any reply arrives, since the success handler
		// appends to mIndustryStarList and notifies mIndustryStarListAdapter.
		mIndustryStarList = new ArrayList<industryStarInfo>();
		mIndustryStarListAdapter = new IndustryStarListAdapter(mIndustryStarList);
		mVideoListView.setAdapter(mIndustryStarListAdapter);	
	}
	//umengStatistics统计key
	@Override
	protected String getUmengName() {
		return getString(R.string.industry_star);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}
	//点击进入二级列表
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The tapped position is offset by one, treating the first row as a header; tapping the
		// first star (position 1) reads index 0.
		industryStarInfo industrystarInfo = mIndustryStarList.get(position - 1);
		// "industrystarInfo" is the key industryStarTwoListFragment reads from its arguments to
		// load that star's videos.
		bundle.putSerializable("industrystarInfo", industrystarInfo);
		bundle.putBoolean("isLive", false);
		Intent i = new Intent(getActivity(),
				industryStarTwoListActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}

	/**
	 * 行业明星列表的数据适配器
	 */
	class IndustryStarListAdapter extends BaseAdapter {
		private ArrayList<industryStarInfo> mList;// 数据集
		private DisplayImageOptions options;

		public IndustryStarListAdapter(ArrayList<industryStarInfo> list) {
			this.mList = list;
			options = ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img);
		}
		
		public void setDateNotifyChanged(
				ArrayList<industryStarInfo> mIndustryStarLiveVideo) {
			mList = mIndustryStarLiveVideo;
			notifyDataSetChanged();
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.ggk_list_item, null);
				holder = new ViewHolder();
				holder.rlWithContent = (RelativeLayout) convertView.findViewById(R.id.rl__with_content);
				holder.mHot = (ImageView) convertView.findViewById(R.id.ggk_list_item_hot);
				holder.mImg = (ImageView) convertView.findViewById(R.id.ggk_list_item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both overlays are hidden on every bind, so a row shows only the star's picture.
			holder.rlWithContent.setVisibility(View.GONE);
			holder.mHot.setVisibility(View.GONE);
			// Cancelling first keeps a recycled ImageView from receiving a late image still
			// loading for its previous row.
			ImageLoader.getInstance().cancelDisplayTask(holder.mImg);
			ImageLoader.getInstance().displayImage(mList.get(position).getT_img(), holder.mImg, options);
			return convertView;
		}

		private class ViewHolder {
			private RelativeLayout rlWithContent;
			private ImageView mHot;// 热门图标
			private ImageView mImg;// 图片

		}

	}

}
