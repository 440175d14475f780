/*
 * Shows the user's friends in a ListView, fetched once when the activity is created. The
 * response's list array is parsed by Gson into FriendList_item objects, added to the list field,
 * and the anonymous adapter is told to refresh. Each row is a FriendListItemView, which is told
 * whether the friend has a coin value. Parse errors go through the same error toast as failed
 * requests.
 */
package com.tv.galsalia.module.invite;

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
import com.tv.galsalia.module.invite.bean.FriendList_item;
import com.tv.galsalia.module.invite.view.FriendListItemView;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的好友：{list:[{name, phone, coin}]}。已用邀请码注册的好友显示带来的金币，其余的显示“邀请”按钮。
 */
public class FriendListFragment extends BasicFragment {
	/**
	 * Backing store shared by the anonymous adapter and the success callback. Only the callback
	 * writes to it.
	 */
	private ArrayList<FriendList_item> list = new ArrayList<FriendList_item>();
	private BaseAdapter adapter;

	@Override
	protected String getUmengName() {
		return getString(R.string.user_friend_list_title);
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
		getHeadView().getTitleTextView().setText(R.string.user_friend_list_title);
		ListView lv = (ListView) getView().findViewById(R.id.lv_user_list);
		// While the list is empty, whether before the response or after an empty list,
		// tv_user_list_empty is shown in place of the rows.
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
				// Rows are inflated and init() is called only for fresh views. Recycled views go
				// straight to updateView.
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.friendlist_item, parent, false);
					((FriendListItemView) convertView).init();
				}
				// The second argument to updateView is true only when getCoin() is non-empty by
				// StringUtil.isNotEmpty, so friends with a coin value and the rest are drawn
				// differently.
				FriendList_item item = list.get(position);
				((FriendListItemView) convertView).updateView(item, StringUtil.isNotEmpty(item.getCoin()));
				return convertView;
			}
		};
		lv.setAdapter(adapter);
		// The adapter is attached above before the request starts, so the callback can always
		// notify it.
		NewsUserApi.getInstance(mActivity).getList(this, R.string.url_user_friend_list, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					// Only the list array is turned back into JSON text, so Gson can map it
					// straight onto ArrayList<FriendList_item>. A missing list key throws
					// JSONException.
					String data = new JSONObject(responseString).getJSONArray("list").toString();
					ArrayList<FriendList_item> items = GsonUtil.fromJson(data, new TypeToken<ArrayList<FriendList_item>>() {
					}.getType());
					// The parsed rows are added after any already present. notifyDataSetChanged
					// then makes the ListView call getCount and getView again.
					list.addAll(items);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// Parse failures reuse onFailureDecrypt, so the user sees the same toast as
					// for a failed request.
					onFailureDecrypt(statusCode, headers, responseString, e);
				} catch (SDException e) {
					onFailureDecrypt(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// parseErrMsg is given the raw response plus a message built from get_data_err and
				// the throwable's message.
				showToast(ParseUtil.parseErrMsg(responseString,
						StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage())));
			}
		});
	}
}
