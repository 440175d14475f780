/*
 * Shows a paged list of posts with pull-to-refresh. Pulling down resets the page cursor to "0" and
 * replaces the rows. Pulling up requests the cursor returned in the previous response's "p" field
 * and appends the new rows. The list and page fields are shared by getData and the inner
 * BaoListAdapter, which reads list directly. The first fetch waits for firstLoad, which starts it
 * through setRefreshing so the refresh listener runs the usual path. Tapping a row opens
 * BaoDetailsFragment in an SDActivity with the BaoInfo under "info".
 */
package com.tv.galsalia.module.bao.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase.Mode;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.bao.beans.BaoInfo;
import com.tv.galsalia.module.bao.ui.BaoBaseFragment;
import com.tv.galsalia.module.bao.ui.details.BaoDetailsFragment;
import com.tv.galsalia.module.bao.ui.upload.BaoUploadActivity;
import com.tv.galsalia.net.BaoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.view.HeadView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爆料列表：首页的“爆料”页（参数 isHome 为 true，无返回键）和菜单 112。下拉刷新，上拉加载下一页，
 * 点一条进入详情 BaoDetailsFragment，右上角发布爆料。隐藏着创建时，第一次显示才取数据。
 */
public class BFragment extends BaoBaseFragment {
	private PullToRefreshListView refresh_lv;
	private ListView lv;
	private BaoListAdapter adapter;
	/**
	 * This is the one backing list for BaoListAdapter. It is only changed in place with clear and
	 * addAll, so the adapter always sees the same instance.
	 */
	private ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();
	/**
	 * Paging cursor kept as the server's string. "0" asks for the first page, and each successful
	 * response overwrites it with its "p" value so the next pull-up continues from there.
	 */
	private String page = "0";
	/**
	 * Set once by firstLoad and never reset, so showing the fragment again does not reload it
	 * automatically.
	 */
	private boolean isLoaded = false;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_bao_list);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bao_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
		refresh_lv = (PullToRefreshListView) getView().findViewById(R.id.bao_list_lv);
		lv = refresh_lv.getRefreshableView();
		adapter = new BaoListAdapter();
		lv.setAdapter(adapter);
		// Mode.BOTH turns on both gestures. OnRefreshListener2 maps pull-down to a reset fetch and
		// pull-up to a fetch of the next page.
		refresh_lv.setMode(Mode.BOTH);
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(true);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views take list positions ahead of the data, so they are subtracted
				// first. The range check then ignores taps on headers or footers. With one header,
				// tapping position 3 opens list item 2.
				position -= lv.getHeaderViewsCount();
				if (position >= 0 && position < list.size()) {
					Bundle b = new Bundle();
					b.putSerializable("info", list.get(position));
					SDActivity.startActivity(getActivity(), b, BaoDetailsFragment.class.getName());
				}
			}
		});
		// A fragment created while hidden defers its first fetch until onHiddenChanged reports it
		// visible.
		if (!isHidden()) {
			firstLoad();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The getView() check skips the call until the view exists, since refresh_lv is only
		// assigned in onActivityCreated.
		if (!hidden && getView() != null) {
			firstLoad();
		}
	}

	private void firstLoad() {
		if (!isLoaded) {
			isLoaded = true;
			// the refresh listener loads the first page
			refresh_lv.setRefreshing();
		}
	}

	private void headView() {
		HeadView hv = getHeadView();
		hv.getTitleTextView().setText(R.string.bao_list_title);
		// INVISIBLE rather than GONE keeps the left button's space, so the title layout matches
		// the non-home case.
		if (getArguments() != null && getArguments().getBoolean("isHome")) {
			hv.getButtonLeft().setVisibility(View.INVISIBLE);
		}
		hv.getButtonRight().setVisibility(View.VISIBLE);
		hv.getButtonRight().setText(R.string.bao_list_right);
		hv.getButtonRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), BaoUploadActivity.class));
			}
		});
	}

	private void getData(final boolean more) {
		// Only a refresh resets the cursor. A load-more keeps the cursor from the last response.
		if (!more) {
			page = "0";
		}
		BaoApi.getInstance(getActivity()).getBaoList(this, page, new TVHttpResponseHandler() {

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the pull indicator always
				// stops.
				refresh_lv.onRefreshComplete();
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					// "p" is read before the list is parsed. If it is missing, JSONException skips
					// the list update and the error toast is shown.
					page = new JSONObject(responseString).getString("p");
					ArrayList<BaoInfo> list_tmp = BaoApi.getInstance(getActivity()).paserBaoList(responseString);
					// The old rows are cleared only after the response has parsed, so a failed
					// refresh leaves the previous rows on screen.
					if (!more) {
						list.clear();
					}
					list.addAll(list_tmp);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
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

	class BaoListAdapter extends BaseAdapter {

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
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.bao_list_item, null);
			}
			BaoInfo info = list.get(position);
			ImageView iv_head = (ImageView) convertView.findViewById(R.id.bao_list_item_head);
			ImageLoader.getInstance().displayImage(info.getUserimg(), iv_head,
					getDisplayImageOptions(true, R.drawable.notice_msg_hear_img));
			((TextView) convertView.findViewById(R.id.bao_list_item_name)).setText(info.getTitle());
			((TextView) convertView.findViewById(R.id.bao_list_item_time)).setText(info.getTime());
			String text = info.getContent();
			// A non-empty getA marks the post with the voice label in front of its text.
			if (StringUtil.isNotEmpty(info.getA())) {
				text = getString(R.string.bao_item_voice) + text;
			}
			((TextView) convertView.findViewById(R.id.bao_list_item_text)).setText(text);
			ImageView iv_img = (ImageView) convertView.findViewById(R.id.bao_list_item_img);
			// Cancels any image load still pending for this recycled view, so an earlier row's
			// picture cannot land on this row.
			ImageLoader.getInstance().cancelDisplayTask(iv_img);
			// Only the first image is previewed. A null or empty array hides the view with GONE,
			// so the row shrinks.
			if (info.getImg() != null && info.getImg().length > 0) {
				iv_img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(info.getImg()[0], iv_img, getDisplayImageOptions(true, R.drawable.def_img));
			} else {
				iv_img.setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.bao_list_item_zan)).setText(info.getU());
			((TextView) convertView.findViewById(R.id.bao_list_item_cai)).setText(info.getD());
			((TextView) convertView.findViewById(R.id.bao_list_item_comment)).setText(info.getCo()
					+ getString(R.string.bao_comment_num_text));
			return convertView;
		}
	}
}
