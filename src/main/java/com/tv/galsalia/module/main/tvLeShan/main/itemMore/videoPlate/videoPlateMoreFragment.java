/*
 * Shows a pull-to-refresh grid of video plate entries loaded from TVLsApi.getVideo_special200,
 * filtered by the program and area ids held in ShareData and by the "type" argument.
 * onActivityCreated runs init, headView and getData(true) in that order, because init reads type
 * and builds the list and adapter that the other two rely on. The fragment and its Adapter share
 * one list object: a refresh swaps in the parsed list and hands it to Adapter.update, and an
 * append adds into it. That keeps onItemClick's position lookup matching what the grid shows, and
 * a tap opens videoPlateListActivity with the tapped entry.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.videoPlate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshGridView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.videoPlateMoreViewItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.VideoPlateMoreModel;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class videoPlateMoreFragment extends BasicFragment implements
		PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

	private PullToRefreshGridView prlv_gridview;

	/**
	 * The label comes from getUName, which depends on type. Before init has read the arguments,
	 * type is null and the default label is returned.
	 */
	@Override
	protected String getUmengName() {
		return getUName();
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	private GridView gridView;
	private Adapter mAdapter;
	String type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.ls_video_plate_more, null);
	}
	
	/**
	 * Maps type to a page label: "1" and "2" each get their own label, and null, empty or any
	 * other value falls through to the default. For example, type "3" returns the last string.
	 */
	private String getUName(){
		if(StringUtil.isNotEmpty(type)){
			if(type.equals("1")){
				return "区县";
			}
			if(type.equals("2")){
				return "行业之星";
			}
		}
		return "精彩视频-更多";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		headView();
		getData(true);
	}

	private String mTid;

	private void init() {
		// Arguments must be set on this fragment. Without a "type" entry, type stays null, and
		// headView's equals calls need it non-null.
		type = getArguments().getString("type");
		// getView is non-null here because onCreateView has already returned the inflated layout.
		prlv_gridview = (PullToRefreshGridView) getView().findViewById(R.id.prlv_gridview);
		gridView = prlv_gridview.getRefreshableView();
		prlv_gridview.setOnRefreshListener(this);
		// With PULL_FROM_START the grid offers the pull-down gesture, which leads to
		// onPullDownToRefresh and a full reload via getData(true).
		prlv_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mVideoPlateMoreModelList = new ArrayList<VideoPlateMoreModel>();
		mAdapter = new Adapter(mVideoPlateMoreModelList);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
	}

	private void headView() {
		// The title starts as the default heading and is overridden only for type "1" or "2".
		TextView tv = getHeadView().getTitleTextView();
		tv.setText("精彩视频");
		if (type.equals("1")) {
			tv.setText("区县");
		}
		if (type.equals("2")) {
			tv.setText("行业之星");
		}
		tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(getContext(), videoPlateListActivity.class);
		// The position indexes the fragment's list directly, which matches the grid because the
		// adapter holds the same list object. Passing the model as an Intent extra requires
		// VideoPlateMoreModel to be Serializable or Parcelable.
		i.putExtra("VideoPlateMoreModel", mVideoPlateMoreModelList.get(position));
		startActivity(i);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(false);
	}

	private ArrayList<VideoPlateMoreModel> mVideoPlateMoreModelList;

	/**
	 * The filter ids are read fresh from ShareData on every call. The request carries no page
	 * argument: refresh only decides whether the parsed "column" array replaces the current list
	 * or is appended to it.
	 */
	private void getData(final boolean refresh) {
		ShareData sd = new ShareData(getContext());
		String program_clas = sd.getProgramIds();
		String area_clas = sd.getAreaIds();
		TVLsApi.getInstance(getContext()).getVideo_special200(getChildFragment(), program_clas, area_clas, type, new TVHttpResponseHandler() {

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				JSONObject obj;
				try {
					obj = new JSONObject(responseString);
					// Append path. For example, 6 shown entries plus 4 parsed ones give 10, and
					// update passes the same list object back to the adapter.
					if (!refresh) {
						ArrayList<VideoPlateMoreModel> tempList = (ArrayList<VideoPlateMoreModel>) GsonUtil.fromJson(obj.getString("column"), new TypeToken<ArrayList<VideoPlateMoreModel>>() {}.getType());
						for (int i = 0; i < tempList.size(); i++) {
							mVideoPlateMoreModelList.add(tempList.get(i));
						}
						mAdapter.update(mVideoPlateMoreModelList);
					} else {
						// Replace path. The field now points to Gson's new list, and update hands
						// that same object to the adapter so both stay in step.
						mVideoPlateMoreModelList = (ArrayList<VideoPlateMoreModel>) GsonUtil.fromJson(obj.getString("column"), new TypeToken<ArrayList<VideoPlateMoreModel>>() {}.getType());
						mAdapter.update(mVideoPlateMoreModelList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (SDException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The toast combines the get_data_err string with the throwable's message.
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}

			@Override
			public void onFinish() {
				// Closes the refresh header 300 ms after the request ends. The Handler is tied to
				// the looper of the thread running onFinish.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						prlv_gridview.onRefreshComplete();
					}
				}, 300);
			}

		});
	}

	/**
	 * Grid adapter over a list it holds by reference. update swaps that reference and redraws, and
	 * item ids are simply positions.
	 */
	class Adapter extends BaseAdapter {

		public Adapter(ArrayList<VideoPlateMoreModel> mVideoPlateMoreModelList) {
			super();
			this.mVideoPlateMoreModelList = mVideoPlateMoreModelList;
		}

		private ArrayList<VideoPlateMoreModel> mVideoPlateMoreModelList;

		@Override
		public int getCount() {
			return mVideoPlateMoreModelList.size();
		}

		@Override
		public Object getItem(int position) {
			return mVideoPlateMoreModelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holds the last bound model between getView calls. If a position were past the list end,
		 * the previous cell's model would be shown again.
		 */
		private VideoPlateMoreModel itemModel;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled cells are reused. The cast below requires the root of
				// ls_videoplate_more_item to be a videoPlateMoreViewItem.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ls_videoplate_more_item, null);
			}
			videoPlateMoreViewItem item = (videoPlateMoreViewItem) convertView;
			// init runs on every bind, recycled or fresh, before updataView fills the cell.
			item.init();
			if (position < mVideoPlateMoreModelList.size()) {
				itemModel = mVideoPlateMoreModelList.get(position);
			}
			item.updataView(itemModel);
			return convertView;
		}

		public void update(ArrayList<VideoPlateMoreModel> mVideoPlateMoreModelList) {
			this.mVideoPlateMoreModelList = mVideoPlateMoreModelList;
			notifyDataSetChanged();
		}

	}
}
