/*
 * Runs the news search screen: a text box, a search button and a pull-to-refresh list. On creation
 * it looks up the views, loads the last saved news response from ShareData into the adapter, then
 * runs clearList. A new search, from the button or a pull-down, copies the box text into key,
 * resets page to "0" and calls searchNews. A pull-up reuses the stored key and page to append the
 * next page. Each successful response is saved back to ShareData, so the cache holds the most
 * recent search result.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galsalia.SDK.pulltorefresh.PullToRefreshBase;
import com.galsalia.SDK.pulltorefresh.PullToRefreshListView;
import com.galsalia.SDK.utils.ScreenTools;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tv3NewsEdition.adapter.NewsinformationLVAdapter;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.net.HomeNewsEditionApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsSearchFragment extends BasicFragment implements View.OnClickListener {

	private EditText et_search;
	private ListView mLv;
	private PullToRefreshListView prlv_recommend;
	private Button btn_search;
	private NewsinformationLVAdapter lvAdapter;
	/**
	 * Key of the last search started; pull-up loading uses this rather than the current box text,
	 * so edits that were never searched are ignored.
	 */
	private String key;
	/**
	 * Page token sent with each request, kept as a string; reset to "0" for a new search and
	 * replaced by the response's "p" field when present.
	 */
	private String page;
	/**
	 * Items currently shown; null until the cache or a first response provides a list.
	 */
	private ArrayList<InformationInFo> mPaserInformationList;

	public static NewsSearchFragment newInstance() {
		NewsSearchFragment f = new NewsSearchFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.news_search, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		headView();
		initListView();
		// Runs after initListView, so the list just filled from the cache is emptied and the
		// adapter notified.
		clearList();
	}

	private void init() {
		et_search = (EditText) getView().findViewById(R.id.news_search_et);
		btn_search = (Button) getView().findViewById(R.id.news_search_btn);
		btn_search.setOnClickListener(this);
	}

	private void headView() {
		getHeadView().getTitleTextView().setText(R.string.tabhost_newsinformation_title);
	}

	public void clearList() {
		if (mPaserInformationList != null) {
			mPaserInformationList.clear();
			if (lvAdapter != null) {
				lvAdapter.notifyDataSetChanged();
			}
		}
	}

	// 新闻资讯列表ListView
	private void initListView() {
		prlv_recommend = (PullToRefreshListView) getView().findViewById(R.id.prlv_recommend);
		mLv = prlv_recommend.getRefreshableView();
		lvAdapter = new NewsinformationLVAdapter(getActivity(), new ArrayList<InformationInFo>());
		mLv.setAdapter(lvAdapter);
		prlv_recommend.setMode(PullToRefreshBase.Mode.BOTH);
		prlv_recommend.setRefreshingCanTouch(false);
		// 加载本地缓存的数据
		try {
			// Reads the same cached string that onSuccessDecrypt saves; a parse failure is only
			// logged, leaving the adapter empty.
			String infoStr = new ShareData(getActivity()).getInformationResponseStr();
			if (StringUtil.isNotEmpty(infoStr)) {
				mPaserInformationList = HomeNewsEditionApi.getInstance(getActivity()).paserInformationList(infoStr);
				lvAdapter.update(mPaserInformationList);
			}
		} catch (SDException e) {
			e.printStackTrace();
		}

		prlv_recommend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down is treated as a fresh search with whatever is in the box now.
				key = et_search.getText().toString();
				getData(false, key);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getData(true, key);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btn_search) {
			key = et_search.getText().toString();
			getData(false, key);
		}
	}

	private void getData(final boolean loadMore, String key) {
		if (!loadMore) {
			// Only a fresh search resets paging; load-more keeps the token from the previous
			// response.
			page = "0";
		}
		// An empty key only shows a toast. No request is sent, so the refresh indicator is closed here.
		if (StringUtil.isEmpty(key)) {
			showToast("请输入搜索内容");
			postDelayed(new Runnable() {

				@Override
				public void run() {
					prlv_recommend.onRefreshComplete();
				}
			}, 200);
		} else {
			ScreenTools.hideSoftKeybord(getActivity());
			HomeNewsEditionApi.getInstance(getActivity()).searchNews(getChildFragment(), key, page,
					new TVHttpResponseHandler() {
						@Override
						public void onStart() {
							prlv_recommend.setRefreshing();
						}

						@Override
						public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
							try {
								// The news array lives under "news_plate"; if that key is missing,
								// the JSONException is only logged and the list stays unchanged.
								String infoStr = new JSONObject(responseString).getString("news_plate");
								new ShareData(getActivity()).saveInformationResponseStr(infoStr);
								ArrayList<InformationInFo> tempList = HomeNewsEditionApi.getInstance(getActivity())
										.paserInformationList(infoStr);
								// 是否有下一页如果有，page就是下一页，如果没有，page就是上一页
								if (new JSONObject(responseString).has("p")) {
									// Without "p" the page keeps its earlier value, so a further
									// pull-up requests that same page again.
									page = new JSONObject(responseString).getString("p");
								}
								// Appends on load-more; if no list exists yet, the new page simply
								// becomes the list.
								if (loadMore && mPaserInformationList != null) {
									for (int i = 0; i < tempList.size(); i++) {
										mPaserInformationList.add(tempList.get(i));
									}
								} else {
									mPaserInformationList = tempList;
								}
								lvAdapter.update(mPaserInformationList);
							} catch (SDException e) {
								// Parsing errors are passed on to onFailure with the exception's
								// message.
								onFailure(statusCode, headers, responseString, new Throwable(e.getMessage()));
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailureDecrypt(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							// The response can arrive after the fragment is detached, and
							// getString and the toast need an attached activity.
							if (getActivity() != null) {
								showToast(StringUtil.addErrMsg(getString(R.string.get_data_err),
										throwable.getMessage()));
							}
						}

						@Override
						public void onFinish() {
							// Closes the refresh indicator 200 ms after every request ends,
							// whether it succeeded or failed.
							postDelayed(new Runnable() {

								@Override
								public void run() {
									prlv_recommend.onRefreshComplete();
								}
							}, 200);
						}
					});
		}
	}

	@Override
	protected String getUmengName() {
		return null;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
