/*
 * Grid screen for county-style entries, built on VideoViewGroupMainFragment. The base class
 * creates the grid and calls loadDate on each pull; this class then attaches an adapter once the
 * grid exists. loadDate requests the list through VideoMainApi, shows a loading dialog while the
 * request runs, parses the reply into countyStyleMainInfo items and swaps them into the adapter.
 * Tapping a cell opens countyStyleOneListActivity with the tapped item. The fragment field and the
 * adapter share one list, and onItemClick indexes it.
 */
package com.tv.galsalia.module.videoMain.countyStyle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.net.VideoMainApi;
import com.tv.galsalia.module.videoMain.BasicsView.GroupListItem;
import com.tv.galsalia.module.videoMain.BasicsView.VideoViewGroupMainFragment;
import com.tv.galsalia.module.videoMain.countyStyle.countyStyleOneList.countyStyleOneListActivity;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

import galsalia.tv.lstv.R;

/**
 * 如果继承VideoViewGroupMainFragment，需要实现loadDate方法
 */
public class countyStyleMainFraagment extends VideoViewGroupMainFragment {

	/**
	 * Replaced on each successful load and also handed to the adapter, so the click position and
	 * the displayed cells refer to the same list.
	 */
	private ArrayList<countyStyleMainInfo> mCountyStyleMainList;
	private countyStyleMainAdapter mCountyStyleMainAdapter;

	@Override
	protected void loadDate() {
		VideoMainApi.getInstance(getActivity()).getCountyStyleMainList(this,
				new TVHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadding(R.string.getdata_loadding, false,
								false, null);
					};

					@Override
					public void onFinish() {
						// Waits 200 ms before ending the pull-to-refresh state and dismissing the
						// loading dialog; this runs on success and on failure alike.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefresh.onRefreshComplete();
								dismissLoadding();
							}
						}, 200);
					}

					@Override
					public void onSuccessDecrypt(int statusCode,Header[] headers, String responseString) {
						try {
							// Parse errors come out as SDException. In that case the existing list
							// and adapter are left unchanged.
							mCountyStyleMainList = VideoMainApi.getInstance(getActivity()).paserCountyStyleMainList(responseString);
							mCountyStyleMainAdapter.SetDataChanged(mCountyStyleMainList);
						} catch (SDException e) {
							e.printStackTrace();
							// Reroutes a parse failure into the same failure path as a network
							// error, wrapping the exception's message in a new Throwable so the
							// toast shows it.
							onFailureDecrypt(statusCode, headers,responseString, new Throwable(e.getMessage()));
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,Header[] headers, String responseString, Throwable throwable) {
							// Builds the toast text from the get_data_err string plus the
							// throwable's message.
							showToast(StringUtil.addErrMsg(getString(R.string.get_data_err),throwable.getMessage()));
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after super so that mPullGridView has already been set by the base class; setting
		// the adapter before that would hit a null grid.
		inItView();
	}

	private void inItView() {
		mCountyStyleMainList = new ArrayList<>();
		// Starts with an empty list, so the grid shows no cells until the first load succeeds.
		mCountyStyleMainAdapter = new countyStyleMainAdapter(
				mCountyStyleMainList);
		mPullGridView.setAdapter(mCountyStyleMainAdapter);
	}

	@Override
	protected String getUmengName() {
		return getString(R.string.county_style);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLive", false);
		// The next screen receives video_type 2, isLive false, and the tapped item under the key
		// "countyStyleMainInfo".
		bundle.putInt("video_type", 2);
		// position is used directly as the list index. For example, tapping the third cell passes
		// mCountyStyleMainList.get(2).
		bundle.putSerializable("countyStyleMainInfo",mCountyStyleMainList.get(position));
		
		Intent i = new Intent(getActivity(), countyStyleOneListActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}

	/**
	 * gridview数据适配器
	 */
	class countyStyleMainAdapter extends BaseAdapter {

		private ArrayList<countyStyleMainInfo> mList;

		public countyStyleMainAdapter(
				ArrayList<countyStyleMainInfo> mCountyStyleMainList) {
			mList = mCountyStyleMainList;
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
			// Positions double as ids, so an id is only stable for as long as the list is not
			// replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// Inflates a fresh row only when there is no recycled view to reuse. The root of
				// video_grouplist_item must be a GroupListItem for the cast below.
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.video_grouplist_item, null);
			}
			GroupListItem itemView = (GroupListItem) convertView;
			// The children are looked up again on every bind, including for recycled rows, so a
			// reused view is always rebound to its own children.
			itemView.inItView();
			countyStyleMainInfo item = null;
			// With a position at or beyond the list size, item stays null and is passed on as
			// null.
			if (position < mList.size())
				item = mList.get(position);
			// Because item is declared as countyStyleMainInfo, this call always resolves to that
			// refreshView overload, even when the value is null.
			itemView.refreshView(item);
			return convertView;
		}

		/**
		 * 替换数据并刷新
		 * 
		 * @param mCountyStyleMainList
		 */
		public void SetDataChanged(
				ArrayList<countyStyleMainInfo> mCountyStyleMainList) {
			// The new list replaces the old reference rather than being copied into it, so
			// getCount and getView read the caller's list from here on.
			mList = mCountyStyleMainList;
			this.notifyDataSetChanged();
		}

	}
}
