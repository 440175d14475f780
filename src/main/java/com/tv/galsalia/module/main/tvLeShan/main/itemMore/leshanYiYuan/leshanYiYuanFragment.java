/*
 * Lists the art section's information items with pull-to-refresh in both directions, keyed by a
 * tid. onActivityCreated sets the title, wires the list to a TV4InfromattionLVAdapter with three
 * item view providers, and resolves the tid. Each pull calls getData: a pull down fetches page "0"
 * and swaps in the new list, and a pull up fetches mPage and appends. The response's "p" sets the
 * next page, and any "important_news" object is passed on for checking. The fragment is registered
 * for ImportantNewEvent dialogs only while it is resumed.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.leshanYiYuan;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.importantNews.ImportantNewEvent;
import com.tv.galsalia.module.importantNews.ImportantNewsUtils;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.main.tv4.main.TV4InfromattionLVAdapter;
import com.tv.galsalia.module.main.tv4.main.itemView.itemNoProvider;
import com.tv.galsalia.module.main.tv4.main.itemView.itemOneProvider;
import com.tv.galsalia.module.main.tv4.main.itemView.itemThereProvider;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

/**
 * 乐山艺苑
 */
public class leshanYiYuanFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2 {

	private PullToRefreshListView prlv_listview;//下拉刷新列表
	private ListView mListView;
	private TV4InfromattionLVAdapter mAdapter;
	private ArrayList<InformationInFo> mInformationList;//数据列表
	private String mTid;
	/**
	 * Kept as a string because it is sent and received as one. It is reset to "0" on pull down and
	 * set from the response's "p" only when parsing succeeds.
	 */
	private String mPage = "0";//页码

	/**
	 * Returns the name "乐山艺苑", the same text that headView puts in the title bar.
	 */
	@Override
    protected String getUmengName() {
        return "乐山艺苑";
    }
	
	@Override
    protected BasicFragment getChildFragment() {
        return this;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without attaching it to the container, and the fragment machinery
		// adds the returned view itself.
		return inflater.inflate(R.layout.ls_news_plate_more, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so init can look up prlv_listview through getView().
		super.onActivityCreated(savedInstanceState);
		headView();
		init();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void headView() {
		TextView tv = getHeadView().getTitleTextView();
		tv.setText("乐山艺苑");
		tv.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化
	 */
	private void init() {
		prlv_listview = (PullToRefreshListView) getView().findViewById(R.id.prlv_listview);
		mListView = prlv_listview.getRefreshableView();
		prlv_listview.setMode(PullToRefreshBase.Mode.BOTH);
		prlv_listview.setRefreshing();
		prlv_listview.setOnRefreshListener(this);
		
		//设置适配器
		List<Class<? extends IViewProvider>> providers = new ArrayList<Class<? extends IViewProvider>>();
		// This is the instance the adapter is built with. A pull down later replaces the field,
		// and the new list reaches the adapter only through update.
		mInformationList = new ArrayList<InformationInFo>();
		
		// The three provider classes are handed to the adapter in this order.
		providers.add(itemNoProvider.class);
		providers.add(itemOneProvider.class);
		providers.add(itemThereProvider.class);
		mAdapter = new TV4InfromattionLVAdapter(getContext(), mInformationList, providers);
		mListView.setAdapter(mAdapter);
		
		//滚动时暂停图片加载
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		// A missing arguments Bundle throws here. An empty tid falls back to the art tid stored in
		// ShareData.
		mTid = getArguments().getString("tid");//获取传递过来的数据
		if(StringUtil.isEmpty(mTid)){
			ShareData sd = new ShareData(getContext());
			mTid = sd.getlsyy_tid();
		}
		
	}
	
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData(true);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(false);
	}
	
	private void getData(final boolean refresh) {
		// Pulling down restarts from page "0", so the server's page sequence starts over.
		if (refresh) {
			mPage = "0";
		}
		TVLsApi.getInstance(getContext()).getInformation(getChildFragment(), 0, 1, 1, mTid, mPage, "0", new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					// The append loop keeps the existing rows: for example, 15 shown plus 10
					// parsed gives 25. The else branch discards the old rows entirely.
					if (!refresh) {
						ArrayList<InformationInFo> tempList = GsonUtil.fromJson(
								obj.getString("news_plate"),
								new TypeToken<ArrayList<InformationInFo>>() {
								}.getType());
						for (int i = 0; i < tempList.size(); i++) {
							mInformationList.add(tempList.get(i));
						}
						mAdapter.update(mInformationList);
					} else {
						mInformationList = GsonUtil.fromJson(obj.getString("news_plate"),
								new TypeToken<ArrayList<InformationInFo>>() {
								}.getType());
						mAdapter.update(mInformationList);
					}
//					获取重大新闻列表
					if(new JSONObject(responseString).has("important_news")){
						new ImportantNewsUtils(getActivity()).checkNews(new JSONObject(responseString).getJSONObject("important_news").toString());
					}
					// Setting the page last means a failed parse leaves it unchanged, and the next
					// pull up repeats the same request.
					mPage = obj.getString("p");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (SDException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// The toast joins the get_data_err text with the throwable's message.
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}

			@Override
			public void onFinish() {
				// The 300 ms delay keeps the refresh indicator visible briefly after the response
				// is handled before onRefreshComplete closes it.
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						prlv_listview.onRefreshComplete();
					}
				}, 300);
			}
		});
	}
	
	/** 重大新闻事件推送 */
	public void onEventMainThread(ImportantNewEvent event) {
		// Builds a new ImportantNewsUtils for each event and shows the dialog through the
		// fragment's FragmentManager.
		new ImportantNewsUtils(getActivity()).showImportantNewsDialog(getActivity(), getFragmentManager(),
				event.getTitle(), event.getText(), event.getNews_info());
	}

	@Override
	public void onPause() {
		super.onPause();
		// 注销重大新闻事件接收
		ImportantNewsUtils.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 注册重大新闻事件接收
		ImportantNewsUtils.register(this);
	}
	

}
