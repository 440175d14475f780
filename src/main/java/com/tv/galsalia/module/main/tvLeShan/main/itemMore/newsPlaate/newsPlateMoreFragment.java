/*
 * Shows a pull-to-refresh list of news items for one plate id and pages through it.
 * onActivityCreated sets the title, then init wires up the list and adapter and resolves mTid,
 * either from the "tid" argument or from stored backend settings. Pulling down calls
 * getData(true), which resets mPage and replaces the list. Pulling up calls getData(false), which
 * appends to it. Each success stores the reply's "p" as the next mPage and may pass an
 * "important_news" object on; the event that follows shows a dialog only while the fragment is
 * resumed.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.newsPlaate;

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
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase.Mode;
import com.galsalia.SDK.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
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
import com.tv.galsalia.module.main.tvLeShan.main.model.NewsLocaleModel;
import com.tv.galsalia.module.net.TVLsApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class newsPlateMoreFragment extends BasicFragment implements
		OnRefreshListener2 {
	private TV4InfromattionLVAdapter mAdapter;
	private ListView mListView;
	private ArrayList<InformationInFo> mInformationList;
	private PullToRefreshListView prlv_listview; // 下拉刷新列表控件
	/**
	 * Page value for the next request: "0" on refresh, otherwise the "p" string from the last
	 * successful reply.
	 */
	private String mPage = "0";
	/**
	 * Plate id sent with every request; it is resolved once in init and paging does not change it.
	 */
	private String mTid;

	@Override
	protected String getUmengName() {
		return "快乐山-更多";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ls_news_plate_more, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headView();
		init();
	}

	private void init() {
		prlv_listview = (PullToRefreshListView) getView().findViewById(
				R.id.prlv_listview);
		mListView = prlv_listview.getRefreshableView();
		// BOTH turns on pull-down refresh and pull-up loading, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		prlv_listview.setMode(Mode.BOTH);
		prlv_listview.setRefreshing();
		prlv_listview.setOnRefreshListener(this);
		List<Class<? extends IViewProvider>> providers = new ArrayList<Class<? extends IViewProvider>>();
		mInformationList = new ArrayList<InformationInFo>();
		providers.add(itemNoProvider.class);
		providers.add(itemOneProvider.class);
		providers.add(itemThereProvider.class);
		mAdapter = new TV4InfromattionLVAdapter(getContext(),
				mInformationList, providers);
		mListView.setAdapter(mAdapter);
		// With both flags true, ImageLoader requests pause while the list is scrolled or flung.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));

		// 取列表id
		mTid = getArguments().getString("tid");
		// Without a tid argument, mTid falls back to the stored backend JSON. It defaults to the
		// id of the first "news_locale" entry, and any entry whose label is in the stored
		// news-plate string overrides it, so with several matches the last in array order wins. A
		// JSONException or SDException is only printed, and mTid keeps whatever it held at that
		// point.
		if (StringUtil.isEmpty(mTid)) {
			ShareData sd = new ShareData(getContext());
			String str = sd.getBackend();
			try {
				JSONObject obj = new JSONObject(str);
				String data = obj.getString("news_locale");
				ArrayList<NewsLocaleModel> mNewsLocaleModel = GsonUtil
						.fromJson(data,
								new TypeToken<ArrayList<NewsLocaleModel>>() {
								}.getType());
				mTid = mNewsLocaleModel.get(0).getId();

				for (int i = 0; i < mNewsLocaleModel.size(); i++) {
					// The stored string holds labels, each followed by ",", and only a whole
					// label matches.
					if(("," + sd.getNewsplate()).contains("," + mNewsLocaleModel.get(i).getLable() + ",")){
						// Example: a stored "x,y," is tested as ",x,y,", so label "y" matches
						// through ",y," but label "xy" does not.
						mTid = mNewsLocaleModel.get(i).getId();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (SDException e) {
				e.printStackTrace();
			}
		}
	}

	private void headView() {
		TextView tv0 = getHeadView().getTitleTextView();
		tv0.setText("快乐山");
		tv0.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getData(false);
	}

	/**
	 * Loads one page for mTid. Trace: a pull down sends mPage "0"; if the reply's "p" is "1", the
	 * next pull up sends "1" and its items go after the first page's.
	 */
	private void getData(final boolean isRefresh) {
		if (isRefresh) {
			mPage = "0";
		}

		TVLsApi.getInstance(getContext()).getInformation(getChildFragment(), 0,
				1, 1, mTid, mPage, 0 + "", new TVHttpResponseHandler() {
					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							JSONObject obj = new JSONObject(responseString);
							// An append adds to the list object the adapter already holds, then
							// passes it to update.
							if (!isRefresh) {
								ArrayList<InformationInFo> tempList = GsonUtil
										.fromJson(
												obj.getString("news_plate"),
												new TypeToken<ArrayList<InformationInFo>>() {
												}.getType());
								for (int i = 0; i < tempList.size(); i++) {
									mInformationList.add(tempList.get(i));
								}
								mAdapter.update(mInformationList);
							} else {
								// A refresh swaps in a new list parsed from "news_plate", so later
								// pull-ups append to this new list.
								mInformationList = GsonUtil.fromJson(
										obj.getString("news_plate"),
										new TypeToken<ArrayList<InformationInFo>>() {
										}.getType());
								mAdapter.update(mInformationList);
							}
							// When the reply carries an "important_news" object, its JSON text
							// goes to ImportantNewsUtils.checkNews.
							if (new JSONObject(responseString).has("important_news")) {
								 ImportantNewsUtils mImportantNewsUtils = new ImportantNewsUtils(getActivity());
							    mImportantNewsUtils.checkNews(new JSONObject(responseString).getJSONObject("important_news").toString());
							}
							// This is stored last. If parsing throws before it, mPage keeps its
							// old value and the next pull-up sends it again.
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

						// Shows get_data_err with the throwable's message appended; the list is
						// left as it was.
						showToast(StringUtil.addErrMsg(
								getString(R.string.get_data_err),
								throwable.getMessage()));
					}

					@Override
					public void onFinish() {
						// Ends the refresh animation 300 ms after the request finishes, through a
						// Handler on the current thread's looper.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								prlv_listview.onRefreshComplete();
							}
						}, 300);
					}
				});
	}

	/**
	 * 重要新闻事件，弹出重要新闻对话框
	 */
	public void onEventMainThread(ImportantNewEvent event) {
		// This only arrives between onResume and onPause, because registration follows those
		// callbacks. It opens the dialog with the event's title, text and news info.
		ImportantNewsUtils mImportantNewsUtils = new ImportantNewsUtils(getActivity());
		mImportantNewsUtils.showImportantNewsDialog(getActivity(), getFragmentManager(), event.getTitle(), event.getText(), event.getNews_info());
	}

	@Override
	public void onPause() {
		super.onPause();
		ImportantNewsUtils.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ImportantNewsUtils.register(this);
	}
}
