/*
 * Shows scratch cards from GgkApi.getGgkList in a pull-to-refresh list. onActivityCreated calls
 * setRefreshing at once, which runs the first fetch through the refresh listener. Each successful
 * response replaces the list field with a newly parsed list and notifies the adapter. The inner
 * GgkListAdapter reads that field at call time. Rows are LeShanGgkListItemView instances: init
 * runs once when a row is inflated, and updateView runs on every bind.
 */
package com.tv.galsalia.module.ggk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.ggk.bean.GgkListItem;
import com.tv.galsalia.module.leshanGGK.view.LeShanGgkListItemView;
import com.tv.galsalia.net.GgkApi;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 刮刮卡列表，行为 LeShanGgkListItemView，下拉刷新
 */
public class GgkListFragment extends BasicFragment {
	private PullToRefreshListView refresh_lv;
	/**
	 * Starts empty, so getCount works before the first response. It is replaced as a whole on each
	 * successful load rather than edited.
	 */
	private ArrayList<GgkListItem> list = new ArrayList<GgkListItem>();
	private GgkListAdapter adapter;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_ggk_list);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ggk_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getHeadView().getTitleTextView().setText(R.string.ggk_list_title);
		refresh_lv = (PullToRefreshListView) getView().findViewById(R.id.ggk_list_lv);
		adapter = new GgkListAdapter();
		refresh_lv.getRefreshableView().setAdapter(adapter);
		// This single listener only handles pull-down, so there is no paging. Each refresh reloads
		// the whole list.
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		refresh_lv.setRefreshing();
	}

	private void getData() {
		GgkApi.getInstance(getActivity()).getGgkList(this, new TVHttpResponseHandler() {

			@Override
			public void onFinish() {
				// Runs after both success and failure, so the refresh indicator always stops.
				refresh_lv.onRefreshComplete();
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					// If parsing throws, the field keeps the old list, the rows stay as they were,
					// and the error toast is shown.
					list = GgkApi.getInstance(getActivity()).parseGgkList(responseString);
					adapter.notifyDataSetChanged();
				} catch (SDException e) {
					onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	class GgkListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.leshan_ggk_list_item, null);
				((LeShanGgkListItemView) convertView).init();
			}
			((LeShanGgkListItemView) convertView).updateView(list.get(position));
			return convertView;
		}
	}
}
