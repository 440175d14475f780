/*
 * Shows a grid of first-level county-style entries for one countyStyleMainInfo passed in the
 * arguments, and opens the second-level list for a tapped entry. inItView reads that argument,
 * sets the header title and binds an empty list to the grid. loadDate then requests the entries by
 * the info's id and, on success, swaps the parsed list into both the fragment field and the
 * adapter. A tap reads that same field by grid position and sends r_id and r_name to
 * countyStyleTwoListActivity. Parse errors and request failures both end in a toast.
 */
package com.tv.galsalia.module.videoMain.countyStyle.countyStyleOneList;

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
import com.tv.galsalia.module.videoMain.countyStyle.countyStyleMainInfo;
import com.tv.galsalia.module.videoMain.countyStyle.countyStyleTwoList.countyStyleTwoListActivity;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

import galsalia.tv.lstv.R;

public class countyStyleOneListFrament extends VideoViewGroupMainFragment
{
	
	/**
	 * Holds the same list reference as the adapter, and onItemClick indexes into it, so any
	 * replacement must also be passed to SetDataChanged.
	 */
	private ArrayList<countyStyleOneInfo> mCountyStyleOneInfoList;
	private countyStyleOneAdapter mCountyStyleOneAdapter;
	private countyStyleMainInfo countyStyleMainInfo;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		inItView();
		
	}
	
	private void inItView()
	{
		// The key must match the one the caller put in the extras; if the value is absent, the
		// title stays unset and loadDate sends no request.
		countyStyleMainInfo = (countyStyleMainInfo) getArguments().getSerializable("countyStyleMainInfo");
		
		if (countyStyleMainInfo != null)
		{
			getHeadView().getTitleTextView().setText(countyStyleMainInfo.getName());
		}
		
		mCountyStyleOneInfoList = new ArrayList<countyStyleOneInfo>();
		mCountyStyleOneAdapter = new countyStyleOneAdapter(mCountyStyleOneInfoList);
		
		mPullGridView.setAdapter(mCountyStyleOneAdapter);
	}
	
	@Override
	protected void loadDate()
	{
		if (countyStyleMainInfo != null)
		{
			String a_id = countyStyleMainInfo.getId();
			VideoMainApi.getInstance(getActivity()).getCountyStyleOneList(a_id, this, new TVHttpResponseHandler() {
				
				@Override
				public void onStart()
				{
					showLoadding(R.string.getdata_loadding, false, false, null);
				}
				
				@Override
				public void onFinish()
				{
					// Waits 200 ms before ending the pull-to-refresh state and dismissing the
					// loading dialog opened in onStart.
					postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mPullToRefresh.onRefreshComplete();
							dismissLoadding();
						}
					}, 200);
				}
				
				@Override
				public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString)
				{
					try
					{
						// Replaces rather than appends, so the grid shows only the latest
						// response; handing the new list to the adapter keeps the grid and this
						// field on the same object.
						mCountyStyleOneInfoList = VideoMainApi.getInstance(getActivity()).paserCountyStyleOneList(responseString);
						mCountyStyleOneAdapter.SetDataChanged(mCountyStyleOneInfoList);
						
					} catch (SDException e)
					{
						e.printStackTrace();
						// Routes a parse error into the failure path, so the user sees the same
						// toast as for a failed request.
						onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
					}
				}
				
				@Override
				public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
				}
			});
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// No header offset is subtracted, so the grid position is used directly as the list index.
		// isLive, r_name and r_id become the second-level activity's extras, which
		// countyStyleTwoListFragment reads as its arguments.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLive", true);
		bundle.putString("r_name", mCountyStyleOneInfoList.get(position).getR_name());
		bundle.putString("r_id", mCountyStyleOneInfoList.get(position).getR_id());
		Intent i = new Intent(getActivity(), countyStyleTwoListActivity.class);
		i.putExtras(bundle);
		startActivity(i);
		
	}
	
	class countyStyleOneAdapter extends BaseAdapter
	{
		private ArrayList<countyStyleOneInfo> mList;
		
		public countyStyleOneAdapter(ArrayList<countyStyleOneInfo> mCountyStyleOneList)
		{
			mList = mCountyStyleOneList;
		}
		
		@Override
		public int getCount()
		{
			return mList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// The inflated root is cast to GroupListItem below, so video_grouplist_item must
				// have that view as its root.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.video_grouplist_item, null);
			}
			
			GroupListItem itemView = (GroupListItem) convertView;
			// inItView runs on every bind, recycled views included, before refreshView fills the
			// row; a position past the end of the list yields a null item.
			itemView.inItView();
			countyStyleOneInfo item = null;
			if(position < mList.size())
			{
				item = mList.get(position);
			}
			itemView.refreshView(item);
			return convertView;
		}
		
		/**
		 * Swaps the backing list reference instead of copying into it, then redraws the grid.
		 */
		public void SetDataChanged(ArrayList<countyStyleOneInfo> mCountyStyleOneInfo)
		{
			mList = mCountyStyleOneInfo;
			notifyDataSetChanged();
		}
		
	}
	
}
