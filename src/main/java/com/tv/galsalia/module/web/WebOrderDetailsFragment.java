/*
 * Shows the order page for one purchase chosen from a list passed in the arguments, and lets the
 * user ask for a refund from the header. init takes the list and position, builds the page URL
 * from the item's order URL plus its encoded goods id, and sets the title. The right header button
 * offers a refund only for items whose clarity type is "1". A confirmed refund calls NewsUserApi,
 * updates the shared item in mList on success and reloads the page. Closing returns the possibly
 * updated list to the calling activity as its result.
 */
package com.tv.galsalia.module.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.user.newsUser.NewsUserConsumeerPurchaseFragment;
import com.tv.galsalia.module.user.newsUser.bean.consumeerPurchaseInfo;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.WBShareApi;
import com.tv.galsalia.view.HeadView;
import com.tv.galsalia.view.TVBasicDialogFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情 WebFragment
 * 
 */
public class WebOrderDetailsFragment extends WebBaseFragment {
	protected String title, main_url;// 默认标题和url
	/**
	 * The purchase list and the index of the shown item. The refund callback updates this list in
	 * place, and close sends it back as the activity result.
	 */
	private ArrayList<consumeerPurchaseInfo> mList;
	private int position = -1;

	/**
	 * Whether the page is shareable is ignored here; the right button is used only for refunds.
	 */
	@Override
	protected void setShareView(boolean canShare) {
		isShowgetButtonRight();
	}
	private void isShowgetButtonRight(){
		HeadView hv = getHeadView();
		// Runs only while the button is not already visible, so calling it again from both
		// headView and setShareView does not reset its listener.
		if (hv.getButtonRight().getVisibility() != View.VISIBLE) {
			if (mList!=null&&mList.get(position).getClarity_type().equals("1")) {
				hv.getButtonRight().setVisibility(View.VISIBLE);
				hv.getButtonRight().setText(getActivity().getString(R.string.user_consumer_purchase_orderdetails));
				hv.getButtonRight().setOnClickListener(
						new OnClickListener() {
							private long mkeyTime;
							@Override
							public void onClick(View v) 
							{
								final TVBasicDialogFragment dialog = new TVBasicDialogFragment();
								// Opens a confirm/cancel dialog; only the confirm listener is
								// given, and it starts the refund and dismisses the dialog.
								dialog.show(
										getFragmentManager(), null,
										new SpannableString(getActivity().getString(R.string.user_consumer_purchase_orderdetails_hint)), null,
										getActivity().getString(R.string.enter), getActivity().getString(R.string.cancel),
										"dialog_orderdetails", true, true,
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												refund(mList,position);
												dialog.dismiss();
											}
										}, null, null);
							}
						});
			}
		}
	}
	
	/**
	 * The request is sent only when the item's goods flag is "2" and its clarity type is "1"; in
	 * every other case the method does nothing.
	 */
	public void refund(final ArrayList<consumeerPurchaseInfo> list,final int position ){
		if(list.get(position).getGoods_flag().equals("2")&&list.get(position).getClarity_type().equals("1")){
			NewsUserApi.getInstance(getActivity()).refund(getChildFragment(),
					list.get(position).getGoods_id(), new TVHttpResponseHandler() {
                @Override
                public void onStart() {
                	showLoadding(R.string.upload_loadding,false,false,null);
                }
                @Override
                public void onFinish() {
                	dismissLoaddingDelayed(200);
                }
                @Override
                public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
                	String flag="10";
                	try {
                		JSONObject obj = new JSONObject(responseString);
                    	if(obj.has("errcode")){
                    		if(obj.getString("errcode").equals("0")){
                				if(obj.has("goods_flag")){
                					flag=obj.getString("goods_flag");
                				}
                    			mList.get(position).setGoods_flag(flag);
                    			mList.get(position).setClarity_type("0");
                    			getHeadView().getButtonRight().setVisibility(View.GONE);
                    		}
                    		if (obj.has("errmsg")) {
        						showToast(obj.getString("errmsg"));
        					} else {
        						showToast(getString(R.string.operation_success));
        					}
                    	}
                	}catch (JSONException e) {
						e.printStackTrace();
					}
                	// Reloads the order page after any successful response, including JSON errors
                	// and non-zero error codes, so the page shows the server's current state.
                	postUrl(main_url);
				}
                @Override
                public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                	showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
                }
	        });
		}
	}

	@Override
	protected String getUmengName() {
		return title;
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public boolean onBackPressed() {
		if (!webChromeClient.onBackPressed()) {
			if (web.canGoBack()) {
				web.goBack();
			} else {
				close();
			}
		}
		return true;
	}

	/**
	 * Both the header close button and a back press with no history end here, so the caller always
	 * receives the list with any refund changes.
	 */
	private void close() {

		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putSerializable("data", mList);
		intent.putExtras(bundle);

		getActivity().setResult(
				NewsUserConsumeerPurchaseFragment.REQUEST_CODE, intent);
		getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.web_def_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run before headView, because the refund button check reads mList and position.
		init();
		headView();
		postUrl(main_url);
		checkUrl(main_url);
	}

	private void init() {
		addWebView(
				(ViewGroup) getView().findViewById(R.id.web_def_layout_web_root),
				true);
		// getInt yields 0 when the key is absent, so the -1 check below only catches an explicitly
		// passed -1.
		position = getArguments().getInt("position");
		mList = (ArrayList<consumeerPurchaseInfo>) getArguments()
				.getSerializable("data");
		if (mList != null && position != -1 && mList.size() > 0
				&& mList.size() > position) {
			title = mList.get(position).getGoods_title();
			main_url = mList.get(position).getOrderform_url();
			// Example: ".../order" becomes ".../order?did=" and ".../order?a=1" becomes
			// ".../order?a=1&did=", and then the goods id is URL-encoded and appended.
			if (main_url.lastIndexOf("?") != -1) {
				main_url = main_url + "&did=";
			} else {
				main_url = main_url + "?did=";
			}
			try {
				main_url = main_url
						+ URLEncoder.encode(mList.get(position).getGoods_id(),
								"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		SDLog.i("info", "url : " + main_url);
	}

	private void headView() {
		HeadView hv = getHeadView();
		hv.getTitleTextView().setText(title);
		hv.getButtonLeft().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		isShowgetButtonRight();
	}


	/**
	 * Builds general web arguments; init reads its data from the "data" and "position" keys.
	 */
	public static Bundle createArguments(String title, String main_url,
			Boolean hasShare, String[] check_urls,
			WBShareApi.SHARE_TYPE share_type, String def_share_text) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("main_url", main_url);
		bundle.putBoolean("hasShare", hasShare);
		bundle.putStringArray("check_urls", check_urls);
		bundle.putSerializable("share_type", share_type);
		bundle.putString("def_share_text", def_share_text);
		return bundle;
	}

	public static Bundle createArguments(String title, String main_url,
			Boolean hasShare, String[] check_urls,
			HashMap<String, String> post_args,
			WBShareApi.SHARE_TYPE share_type, String def_share_text) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("main_url", main_url);
		bundle.putBoolean("hasShare", hasShare);
		bundle.putStringArray("check_urls", check_urls);
		bundle.putSerializable("share_type", share_type);
		bundle.putString("def_share_text", def_share_text);
		bundle.putSerializable("post_args", post_args);
		return bundle;
	}

	private OnClickListener share_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String title = getShareTitle();
			String content = getShareContent();
			String url = getShareUrl();
			SDLog.i("info", "share title " + title);
			SDLog.i("info", "share url " + url);
			showSharePop(title, content, file_pic, url, v, 0, 0);
		}
	};
}
