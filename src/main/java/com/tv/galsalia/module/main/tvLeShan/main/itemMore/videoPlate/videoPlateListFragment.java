/*
 * Shows the videos of one category in a pull-to-refresh grid, and puts the first video in a header
 * above it. The "VideoPlateMoreModel" argument supplies the title (c_name) and the request
 * parameters (c_id, type), so it must be present before headView and getData run. Pulling down
 * calls getData(true), which resets mPage, replaces the list and refills the header. Pulling up
 * calls getData(false), which appends rows. Tapping the header image or a grid cell builds the
 * same VideoList extras and opens PlayVideoActivity with isLive false.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.videoPlate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase.Mode;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.galsalia.SDK.pulltorefresh.PullToRefreshScrollView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.videoplateListItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.VideoPlateListModel;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.VideoPlateMoreModel;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class videoPlateListFragment extends BasicFragment implements
		OnRefreshListener2, OnItemClickListener {
	private videoPlateListLVAdapter mAdapter;
	/**
	 * Backing list for both the grid and the header; each refresh replaces it and each pull-up
	 * appends to it.
	 */
	private ArrayList<VideoPlateListModel> mVideoPlateModellist;
	/**
	 * Page value for the next getVideo_list call: "0" on refresh, afterwards the "p" string from
	 * the last successful reply.
	 */
	private String mPage = "0";
	private PullToRefreshScrollView prsv_sv; // 下拉刷新控件
	private GridView mGridView;
	private VideoPlateMoreModel mVideoPlateMoreModel;
	private View ll_heard;
	private TextView tv_time, tv_title;
	private ImageView iv_pic;

	@Override
	protected BasicFragment getChildFragment() {
		return null;
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ls_video_plate_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mVideoPlateMoreModel = (VideoPlateMoreModel) getArguments()
				.getSerializable("VideoPlateMoreModel");
		headView(mVideoPlateMoreModel);
		init();
		// Looks up the header views and hides the header; setGridViewHead later depends on these
		// fields being set.
		initGridViewHead();
	}

	// 专辑头部控件初始化
	private void initGridViewHead() {
		ll_heard = getView().findViewById(R.id.ll_heard);
		ll_heard.setVisibility(View.GONE);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		tv_time = (TextView) getView().findViewById(R.id.tv_time);
		iv_pic = (ImageView) getView().findViewById(R.id.iv_pic);
	}

	// 填充专辑头部信息
	private void setGridViewHead(
			ArrayList<VideoPlateListModel> mVideoPlateModellist) {
		// The header is shown only when a refresh returns at least one item; a null or empty
		// result hides it again.
		if (mVideoPlateModellist != null && !mVideoPlateModellist.isEmpty()
				&& mVideoPlateModellist.size() > 0) {
			ll_heard.setVisibility(View.VISIBLE);
			final VideoPlateListModel itemInFo = mVideoPlateModellist.get(0);
			tv_time.setText(itemInFo.getDtime());
			tv_title.setText(itemInFo.getTheme());
			// Cancelling the pending load first keeps an earlier refresh's image from landing in
			// iv_pic after this one; def_img is the placeholder.
			ImageLoader.getInstance().cancelDisplayTask(iv_pic);
			ImageLoader.getInstance().displayImage(itemInFo.getImg(), iv_pic,
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
			// The listener captures itemInFo, the first item of this refresh, so the header keeps
			// opening that video until the next refresh.
			iv_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					VideoList video = new VideoList();
					video.setVid(itemInFo.getId());
					video.setVurl(itemInFo.getA_url());
					video.setShare_url(itemInFo.getShare_url());
					video.setShare_title(itemInFo.getShare_title());
					bundle.putSerializable("video", video);
					bundle.putBoolean("isLive", false);
					Intent i = new Intent(getActivity(),
							PlayVideoActivity.class);
					i.putExtras(bundle);
					startActivity(i);
				}
			});
		} else {
			ll_heard.setVisibility(View.GONE);
		}
	}

	/**
	 * Requires a non-null model from the arguments, because getC_name is called on it directly.
	 */
	private void headView(VideoPlateMoreModel mVideoPlateMoreModel) {
		TextView tv0 = getHeadView().getTitleTextView();
		tv0.setVisibility(View.VISIBLE);
		tv0.setText(mVideoPlateMoreModel.getC_name());
	}

	public void init() {
		prsv_sv = (PullToRefreshScrollView) getView().findViewById(R.id.prsv_sv);
		mGridView = (GridView) getView()
				.findViewById(com.tv.galsalia.R.id.gridview);
		// BOTH turns on pull-down refresh and pull-up paging for the scroll view that wraps the
		// grid.
		prsv_sv.setMode(Mode.BOTH);
		prsv_sv.setRefreshing();
		prsv_sv.setOnRefreshListener(this);
		// Every grid cell uses the single videoplateListItem provider, and the adapter starts from
		// an empty list.
		List<Class<? extends IViewProvider>> providers = new ArrayList<Class<? extends IViewProvider>>();
		providers.add(videoplateListItem.class);
		mVideoPlateModellist = new ArrayList<VideoPlateListModel>();
		mAdapter = new videoPlateListLVAdapter(getContext(),
				mVideoPlateModellist, providers);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is used directly as an index into mVideoPlateModellist. Playback gets
		// the id, a_url and share fields.
		if (mVideoPlateModellist != null&&!mVideoPlateModellist.isEmpty()) {
			VideoPlateListModel itemInFo = mVideoPlateModellist.get(position);
			Bundle bundle = new Bundle();
			VideoList video = new VideoList();
			video.setVid(itemInFo.getId());
			video.setVurl(itemInFo.getA_url());
			video.setShare_url(itemInFo.getShare_url());
			video.setShare_title(itemInFo.getShare_title());
			bundle.putSerializable("video", video);
			bundle.putBoolean("isLive", false);
			Intent i = new Intent(getActivity(), PlayVideoActivity.class);
			i.putExtras(bundle);
			startActivity(i);
		}
	}

	/**
	 * Loads one page for the category in mVideoPlateMoreModel. Example: a pull down sends mPage
	 * "0"; a reply whose "p" is "2" makes the next pull up send "2" and append its "list" entries
	 * after the current ones.
	 */
	public void getData(final boolean isRefresh) {
		if (isRefresh) {
			mPage = "0";
		}
		TVLsApi.getInstance(getContext()).getVideo_list(
				mVideoPlateMoreModel.getC_id(), mPage,
				mVideoPlateMoreModel.getType(), getChildFragment(),
				new TVHttpResponseHandler() {
					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							JSONObject obj = new JSONObject(responseString);
							if (!isRefresh) {
								ArrayList<VideoPlateListModel> tempList = GsonUtil
										.fromJson(
												obj.getString("list"),
												new TypeToken<ArrayList<VideoPlateListModel>>() {
												}.getType());
								for (int i = 0; i < tempList.size(); i++) {
									mVideoPlateModellist.add(tempList.get(i));
								}
								ArrayList list = mVideoPlateModellist;
								// On append the adapter gets the same list object with false; on
								// refresh it gets the new list with true, after the header is
								// filled from that list's first entry.
								mAdapter.update(mVideoPlateModellist, false);
							} else {
								// Replacing the field here makes later pull-ups and onItemClick
								// positions refer to the refreshed list.
								mVideoPlateModellist = GsonUtil
										.fromJson(
												obj.getString("list"),
												new TypeToken<ArrayList<VideoPlateListModel>>() {
												}.getType());
								setGridViewHead(mVideoPlateModellist);
								mAdapter.update(mVideoPlateModellist, true);
							}
							// This is stored only after the list was handled. A parse failure
							// skips it, and the old page value is sent again next time.
							mPage = obj.getString("p");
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
						// Shows get_data_err with the throwable's message appended; the grid and
						// header keep their current content.
						showToast(StringUtil.addErrMsg(
								getString(R.string.get_data_err),
								throwable.getMessage()));
					}

					@Override
					public void onFinish() {
						// Ends the refresh animation 300 ms after the request finishes.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								prsv_sv.onRefreshComplete();
							}
						}, 300);
					}
				});
	}
}
