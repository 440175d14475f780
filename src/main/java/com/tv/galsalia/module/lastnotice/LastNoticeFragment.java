/*
 * Shows one user list whose title and request URL are resource ids passed as arguments, so one
 * fragment serves several screens. createArguments builds that bundle. onActivityCreated sets the
 * title, binds an anonymous adapter over the list field and then calls getData. getData shows a
 * loading indicator during the request and parses the response's list array into lastnoticeitem
 * rows with Gson. It replaces the list contents with those rows and refreshes. Parse errors end in
 * the same toast as failed requests.
 */
package com.tv.galsalia.module.lastnotice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.google.gson.reflect.TypeToken;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.lastnotice.bean.lastnoticeitem;
import com.tv.galsalia.module.lastnotice.view.LastNoticeItemView;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的一个列表（消息、金币记录、线下活动、短信息）：从参数 url 取 {list:[{motif, details}]}，
 * 每行一个 LastNoticeItemView。
 */
public class LastNoticeFragment extends BasicFragment {
	private ArrayList<lastnoticeitem> list = new ArrayList<lastnoticeitem>();
	private BaseAdapter adapter;

	/**
	 * Both values are resource ids. title_id is a string used for the header and the analytics
	 * name, and url_id is passed to NewsUserApi.getList. The key names must match what
	 * getUmengName, onActivityCreated and getData read.
	 */
	public static Bundle createArguments(int title_id, int url_id) {
		Bundle bundle = new Bundle();
		bundle.putInt("title_id", title_id);
		bundle.putInt("url_id", url_id);
		return bundle;
	}

	@Override
	protected String getUmengName() {
		// Reads title_id from the arguments, so the fragment must be given arguments built by
		// createArguments before this is called.
		return getString(getArguments().getInt("title_id"));
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lastnotice_page, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getHeadView().getTitleTextView().setText(getArguments().getInt("title_id"));
		ListView lv = (ListView) getView().findViewById(R.id.lv_user_list);
		lv.setEmptyView(getView().findViewById(R.id.tv_user_list_empty));
		adapter = new BaseAdapter() {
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
				// init() runs only on a freshly inflated LastNoticeItemView. Recycled rows go
				// straight to updateText, which also receives the row position.
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lastnotice_item, parent, false);
					((LastNoticeItemView) convertView).init();
				}
				((LastNoticeItemView) convertView).updateText(list.get(position), position);
				return convertView;
			}
		};
		lv.setAdapter(adapter);
		// Runs after the adapter is set, so the success callback can notify it.
		getData();
	}

	private void getData() {
		NewsUserApi.getInstance(mActivity).getList(this, getArguments().getInt("url_id"), new TVHttpResponseHandler() {
			@Override
			public void onStart() {
				// The loading indicator covers the request: it is shown in onStart and closed in
				// onFinish.
				showLoadding(R.string.getdata_loadding, false, true, null);
			}

			@Override
			public void onFinish() {
				dismissLoadding();
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					String data = new JSONObject(responseString).getJSONArray("list").toString();
					ArrayList<lastnoticeitem> items = GsonUtil.fromJson(data, new TypeToken<ArrayList<lastnoticeitem>>() {
					}.getType());
					// Clearing before adding makes a repeated getData replace the rows instead of
					// appending a second copy.
					list.clear();
					list.addAll(items);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// Parse failures reuse onFailureDecrypt, so they show the same toast as a
					// failed request.
					onFailureDecrypt(statusCode, headers, responseString, e);
				} catch (SDException e) {
					onFailureDecrypt(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(ParseUtil.parseErrMsg(responseString,
						StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage())));
			}
		});
	}
}
