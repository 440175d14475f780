/*
 * Shows a pull-to-refresh list of surprise items and opens a tapped item in WebSurpriseActivity.
 * The "type" argument chooses which request fills the list: the url_sur_list, url_fxb or url_ztc
 * resource passed to getSurList, or getKingList. onActivityCreated must run init before anything
 * else, because headView, listview and the requests all read the views and the type that init
 * sets. Every response replaces the shared list field and notifies SurpriseListAdapter, which
 * reads that field for each row.
 */
package com.tv.galsalia.module.surprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.ad.utils.AdJump;
import com.tv.galsalia.module.surprise.bean.SurpriseListItem;
import com.tv.galsalia.module.surprise.view.SurpriseListItemView;
import com.tv.galsalia.module.web.WebSurpriseActivity;
import com.tv.galsalia.module.web.WebSurpriseFragment;
import com.tv.galsalia.net.SurpriseApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.WBShareApi;
import com.tv.galsalia.utils.newFunctionOptions;
import com.tv.galsalia.view.HeadView;
import com.tv.galsalia.view.LoginDialog;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 惊喜列表页面
 */
public class SurpriseListFragment extends BasicFragment {
	private PullToRefreshListView refresh_lv;
	private ListView lv;// 实际使用的listview

	private SurpriseListAdapter adapter;
	/**
	 * Set in init from the "type" argument, falling back to "1" when that argument is empty; a
	 * value other than "1" to "4" starts no request.
	 */
	private String type = "1"; // 1惊喜列表页面 2金色传说列表页面；3风行榜page页面4追踪唱

	/**
	 * Replaced as a whole by each successful response rather than filled in place; the adapter and
	 * the item click read this field on every call, so they see the newest list.
	 */
	private ArrayList<SurpriseListItem> list = new ArrayList<SurpriseListItem>();

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_surprise_list);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.surprise_list, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		headView();
		listview();

		// The pull-to-refresh listener in listview repeats this same four-way dispatch, so a new
		// type has to be added in both places.
		if (type.equals("1")) {
			getSurList(R.string.url_sur_list);
		} else if (type.equals("2")) {// 金色传说页面
			getKingList();
		}else if (type.equals("3")) {// 风行榜页面
			getSurList(R.string.url_fxb);
		}else if (type.equals("4")) {// 追踪唱页面
			getSurList(R.string.url_ztc);
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		refresh_lv = (PullToRefreshListView) getActivity().findViewById(R.id.surprise_list_refresh_lv);
		lv = refresh_lv.getRefreshableView();
		type = getArguments().getString("type");
		if (StringUtil.isEmpty(type)) {
			type = "1";
		}
	}

	/**
	 * 头部view
	 */
	private void headView() {
		HeadView headView = getHeadView();
		headView.getTitleTextView().setVisibility(View.VISIBLE);// 显示标题
		// An "sk_title" argument overrides the default title; without it, type "1" gets the
		// surprise title and every other type gets the king title.
		String title = getArguments().getString("sk_title");
		if (StringUtil.isEmpty(title)) {
			if (type.equals("1")) {
				title = getString(R.string.surprise_title);// 标题赋值
			} else {
				title = getString(R.string.king_head_title);// 标题赋值
			}
		}
		headView.getTitleTextView().setText(title);// 标题赋值

		// Only the button's visibility depends on the feature switch; its text and click listener
		// are set either way.
		if(newFunctionOptions.getInstance(getActivity()).isOpenPastEvents()){
			headView.getButtonRight().setVisibility(View.VISIBLE);
		}else{
			headView.getButtonRight().setVisibility(View.GONE);
		}

		headView.getButtonRight().setText(R.string.surprise_right_btn);
		headView.getButtonRight().setOnClickListener(new View.OnClickListener() {// 右上角显示往期惊喜
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						// Type "1" passes oldtype "1", and types "2" to "4" all pass "2".
						if (type.equals("1")) {
							b.putString("oldtype", "1");
						} else {
							b.putString("oldtype", "2");
						}
						AdJump.jumpAdTV1(getActivity(), getFragmentManager(), PastEventsActivity.class, false, b);
					}
				});
	}

	private void listview() {
		adapter = new SurpriseListAdapter();
		lv.setAdapter(adapter);
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (type.equals("1")) {
					getSurList(R.string.url_sur_list);
				} else if (type.equals("2")) {// 金色传说页面
					getKingList();
				}else if (type.equals("3")) {// 风行榜页面
					getSurList(R.string.url_fxb);
				}else if (type.equals("4")) {// 追踪唱页面
					getSurList(R.string.url_ztc);
				}

			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// When checkNoLoginShow returns true the click stops here; the item opens only
				// when it returns false.
				if (new LoginDialog(getActivity()).checkNoLoginShow(getFragmentManager(), new SpannableString(getString(R.string.dialog_login_text_no_login)), null, null)) {
					return;
				} else {

					// !! adapter setOnItemClickListener中position=0是头部的头
					position -= lv.getHeaderViewsCount();
					SurpriseListItem item = list.get(position);
					String url = item.getUrl();
					String title = item.getName();
					Surprise_Web(title, url);
				}
			}
		});
	}

	/**
	 * 跳转Surprise_Web_WebSurpriseActivity页
	 */
	private void Surprise_Web(String title, String url) {
		// The page title is a fixed string, and the item's name goes in as the last argument
		// together with the share type.
		Bundle bundle = WebSurpriseFragment.createArguments(getActivity().getString(R.string.surprise_detail_title), url, true, null, WBShareApi.SHARE_TYPE.YOU_JING_XI, title);
		Intent intent = new Intent(getActivity(), WebSurpriseActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 请求数据
	private void getSurList(int surl) {
		SurpriseApi.getInstance(getActivity()).getSurList(surl, this, new TVHttpResponseHandler() {
			@Override
			public void onStart() {
				// Both the first load and a pull come through here, so each one shows the refresh
				// spinner.
				refresh_lv.setRefreshing();
			}

			@Override
			public void onFinish() {
				// The spinner is stopped 200 ms after the request has finished.
				postDelayed(new Runnable() {
					public void run() {
						refresh_lv.onRefreshComplete();
					}
				}, 200);
			}

			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				try {
					// getCount and getView read the list field directly, so the new list must be
					// assigned before notifyDataSetChanged.
					list = SurpriseApi.getInstance(getActivity()).parseSurprise(content);
					adapter.notifyDataSetChanged();
					SDLog.i("info======>", "" + String.valueOf(list));
				} catch (SDException e) {
					e.printStackTrace();
					SDLog.i("info=====>", "succcess-->catch");
					// A parse error leaves the old list in place and goes to onFailure with the
					// exception's message.
					onFailure(statusCode, headers, content, new Throwable(e.getMessage()));
				}

			};

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	// 金色传说请求数据
	private void getKingList() {
		// Handled exactly like getSurList, and its response is parsed with the same parseSurprise;
		// only the request differs.
		SurpriseApi.getInstance(getActivity()).getKingList(this, new TVHttpResponseHandler() {

			@Override
			public void onStart() {
				refresh_lv.setRefreshing();
			}

			@Override
			public void onFinish() {
				postDelayed(new Runnable() {
					public void run() {
						refresh_lv.onRefreshComplete();
					}
				}, 200);
			}

			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				try {
					list = SurpriseApi.getInstance(getActivity()).parseSurprise(content);
					adapter.notifyDataSetChanged();
					SDLog.i("info======>", "" + String.valueOf(list));
				} catch (SDException e) {
					e.printStackTrace();
					SDLog.i("info=====>", "succcess-->catch");
					onFailure(statusCode, headers, content, new Throwable(e.getMessage()));
				}

			};

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});

	}

	/**
	 * 惊喜列表适配器
	 */
	class SurpriseListAdapter extends BaseAdapter {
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
				// A row is inflated only when no recycled view is offered, and the layout's root
				// must be a SurpriseListItemView for the cast below to work.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.surprise_item, null);
			}
			SurpriseListItemView gliv = (SurpriseListItemView) convertView;
			// init runs on every bind, for new and recycled rows alike, before the row is filled
			// from the item at this position.
			gliv.init();
			gliv.updateView(list.get(position));

			return convertView;
		}
	}

}
