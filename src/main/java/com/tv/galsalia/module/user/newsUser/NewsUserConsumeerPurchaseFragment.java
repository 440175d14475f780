/*
 * Lists the user's orders. onActivityCreated sets up an empty list view, then requests the order
 * list and fills the adapter with each order's goods title. The full order objects stay in list,
 * whose indexes match the adapter rows, so a tapped position can be handed with the whole list to
 * the detail page. A list returned from that page replaces both through showList.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.google.gson.reflect.TypeToken;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.user.newsUser.bean.consumeerPurchaseInfo;
import com.tv.galsalia.module.web.WebOrderDetailsFragment;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单：{list:[consumeerPurchaseInfo]}，点一行打开订单详情（WebOrderDetailsFragment，可申请退款），
 * 详情页以 REQUEST_CODE 交回改过的列表。
 */
public class NewsUserConsumeerPurchaseFragment extends BasicFragment {
	public static final int REQUEST_CODE = 301;
	/**
	 * showList replaces this list rather than adding to it, and its order must match the adapter
	 * rows.
	 */
	private ArrayList<consumeerPurchaseInfo> list = new ArrayList<consumeerPurchaseInfo>();
	private ArrayAdapter<String> adapter;

	@Override
	protected String getUmengName() {
		return getString(R.string.user_purchase_title);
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
		getHeadView().getTitleTextView().setText(R.string.user_purchase_title);
		ListView lv = (ListView) getView().findViewById(R.id.lv_user_list);
		// The empty view shows while the adapter has no rows, both before the response arrives and
		// when the response holds an empty list.
		lv.setEmptyView(getView().findViewById(R.id.tv_user_list_empty));
		adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, SDActivity.class);
				intent.putExtra(SDActivity.KEY_FRAGMENT, WebOrderDetailsFragment.class.getName());
				// The whole list is passed as a Serializable extra together with the tapped index,
				// not just the one order.
				intent.putExtra("data", list);
				intent.putExtra("position", position);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		NewsUserApi.getInstance(mActivity).getList(this, R.string.url_user_purchase_list, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					// Only the list array is read. A missing list key throws JSONException and is
					// reported through onFailureDecrypt, the same as a network failure.
					String data = new JSONObject(responseString).getJSONArray("list").toString();
					ArrayList<consumeerPurchaseInfo> items = GsonUtil.fromJson(data,
							new TypeToken<ArrayList<consumeerPurchaseInfo>>() {
							}.getType());
					showList(items);
				} catch (JSONException e) {
					onFailureDecrypt(statusCode, headers, responseString, e);
				} catch (SDException e) {
					onFailureDecrypt(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The generic error text, joined with the exception message, is given to
				// ParseUtil.parseErrMsg as the fallback for the response.
				showToast(ParseUtil.parseErrMsg(responseString,
						StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage())));
			}
		});
	}

	private void showList(ArrayList<consumeerPurchaseInfo> items) {
		// Stores the new list before rebuilding the rows, so a clicked position indexes the same
		// order that is shown.
		list = items;
		adapter.clear();
		for (consumeerPurchaseInfo info : items) {
			adapter.add(info.getGoods_title());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == REQUEST_CODE && data != null && data.getSerializableExtra("data") != null) {
			showList((ArrayList<consumeerPurchaseInfo>) data.getSerializableExtra("data"));
		}
	}
}
