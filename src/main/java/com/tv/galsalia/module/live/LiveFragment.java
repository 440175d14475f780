/*
 * Shows the live channel list in a pull-to-refresh list. onCreateView() finds the views, and
 * onActivityCreated() then sets the title, wires the list and requests data. Every success and
 * every pull-down replaces the shared list field with the parsed "data.list" array and hands it to
 * the adapter. Tapping a row passes that LiveItem under "live_item" to LiveInfoFragment, which is
 * hosted by SDActivity.
 */
package com.tv.galsalia.module.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.live.adapter.LiveListAdapter;
import com.tv.galsalia.module.live.bean.LiveItem;
import com.tv.galsalia.module.live.net.LiveApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class LiveFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
	private PullToRefreshListView refreshListView;
	private ListView lv;
	/**
	 * Shared by the adapter and onItemClick(), so it must be swapped together with the adapter's
	 * copy.
	 */
	private ArrayList<LiveItem>  list = new ArrayList<LiveItem>();
	private LiveListAdapter adapter;
	
	@Override
	protected String getUmengName() {
		return "直播列表";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ls_live_list, null);
		refreshListView = (PullToRefreshListView)view.findViewById(R.id.prlv_listview);
		// This is the inner ListView; header rows count toward click positions.
		lv = refreshListView.getRefreshableView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
		// initList() must come before getData() because the response handler calls the adapter it
		// creates.
		initList();
		getData();
	}
	
	private void headView() {
		getHeadView().getTitleTextView().setText(getString(com.tv.galsalia.R.string.tvhome_tabtext_five));
		getHeadView().getButtonLeft().setVisibility(View.INVISIBLE);
	}
	
	private void initList() {
		refreshListView.setOnRefreshListener(this);
		lv.setOnItemClickListener(this);
		adapter = new LiveListAdapter(list, getActivity());
		lv.setAdapter(adapter);
		// Shows the refresh indicator for the first load; onFinish() below clears it.
		refreshListView.setRefreshing();
	}
	
	private void getData() {
		LiveApi.getInstance(getActivity()).getLiveList(this, new TVHttpResponseHandler() {

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers,
					String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					JSONObject data = json.getJSONObject("data");
					// Replaces the field with a new list rather than filling the old one. If JSON
					// or Gson parsing fails, the error is only printed and the previous list stays
					// on screen.
					list = GsonUtil.fromJson(data.getJSONArray("list").toString(), new TypeToken<ArrayList<LiveItem>>(){}.getType());
					// This overload hands the new list to the adapter, keeping the rows and
					// onItemClick() on the same data.
					adapter.notifyDataSetChanged(list);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (SDException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(R.string.get_data_err);
			}
			
			public void onFinish() {
				super.onFinish();
				// Closes the refresh indicator once the request ends.
				refreshListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Converts the adapter position to a list index; for example, with one header row,
		// position 1 becomes index 0.
		position = position - lv.getHeaderViewsCount();
		LiveItem item = list.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("live_item", item);
		// LiveInfoFragment is named by class, and it reads the item back from the "live_item" key.
		SDActivity.startActivity(getActivity(), bundle,
				LiveInfoFragment.class.getName());
	}
}
