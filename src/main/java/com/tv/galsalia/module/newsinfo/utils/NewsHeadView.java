/*
 * Fits the news detail header with three right-side controls. It restyles the header's existing
 * right button into the share button and adds two code-built text buttons for likes and the
 * comment count. The owner wires the behaviour afterwards. It takes the share and like buttons
 * from the getters to attach their actions and calls setCommentNum when a count arrives. It also
 * calls setCommentListListener so a tap on the count fetches the comments and shows them in a
 * dialog.
 */
package com.tv.galsalia.module.newsinfo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.net.NewsInfoApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.view.HeadView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情的头部：右侧依次为评论数（点击看评论列表）、赞、分享（头部右侧按钮）
 */
public class NewsHeadView {

	private BasicFragment fragment;
	private View btn_share;
	private TextView btn_zan;
	private TextView tv_comment_num;

	public NewsHeadView(BasicFragment fragment, HeadView hv) {
		this.fragment = fragment;
		btn_share = hv.getButtonRight();
		btn_share.setVisibility(View.VISIBLE);
		// Removes the button's background so only the share icon drawn at its left remains.
		btn_share.setBackgroundResource(0);
		hv.getButtonRight().setCompoundDrawablesWithIntrinsicBounds(R.drawable.news_info_head_btn_share, 0, 0, 0);
		// Clears any text so the share button is icon only.
		hv.getButtonRight().setText("");
		btn_zan = newButton(R.drawable.bao_zan_small);
		tv_comment_num = newButton(R.drawable.bao_comment);
		tv_comment_num.setText("0");
		hv.addViewRight(btn_zan);
		hv.addViewRight(tv_comment_num);
	}

	private TextView newButton(int icon) {
		// Converts 8 dp and 22 dp to pixels for the current density, so at density 2 they become
		// 16 px and 44 px. The icon gets a fixed 22 dp square, and half the padding becomes the
		// gap between icon and text.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, fragment.getResources().getDisplayMetrics());
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, fragment.getResources().getDisplayMetrics());
		TextView tv = new TextView(fragment.getActivity());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(pad, 0, pad, 0);
		tv.setCompoundDrawablePadding(pad / 2);
		// setCompoundDrawables draws a drawable at its own bounds, so setBounds must give it size
		// by size first or the icon would not show.
		android.graphics.drawable.Drawable d = fragment.getResources().getDrawable(icon);
		d.setBounds(0, 0, size, size);
		tv.setCompoundDrawables(d, null, null, null);
		// Wrap width and full header height, so each button's tap area spans the header's height.
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return tv;
	}

	public View getBtn_share() {
		return btn_share;
	}

	public View getBtn_zan() {
		return btn_zan;
	}

	public void setCommentNum(String num) {
		// An empty count shows as "0" instead of a blank button.
		tv_comment_num.setText(StringUtil.isEmpty(num) ? "0" : num);
	}

	/**
	 * 点击评论数时取回资讯 nid 的评论，列在对话框中
	 */
	public void setCommentListListener(final Activity activity, final String nid) {
		tv_comment_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap sends a fresh request for nid; the list is not kept between taps.
				NewsInfoApi.getInstance(activity).newsCommentList(fragment, nid, new TVHttpResponseHandler() {
					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
						try {
							// Expects {"data":[{"comment":...},...]}. A missing key or a
							// non-object entry throws JSONException, which is handled below as a
							// failure.
							JSONArray array = new JSONObject(responseString).getJSONArray("data");
							ArrayList<String> list = new ArrayList<String>();
							for (int i = 0; i < array.length(); i++) {
								list.add(array.getJSONObject(i).getString("comment"));
							}
							// An empty data array gives a toast instead of an empty dialog.
							if (list.isEmpty()) {
								fragment.showToast(R.string.news_comment_list_empty);
							} else if (!activity.isFinishing()) {
								// The comments are listed as plain items with no click listener
								// attached.
								new AlertDialog.Builder(activity).setTitle(R.string.news_comment_list_title)
										.setItems(list.toArray(new String[list.size()]), null).show();
							}
						} catch (JSONException e) {
							// Parse errors take the same path as network failures, so the user
							// sees one error toast with the JSON message appended.
							onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						fragment.showToast(StringUtil.addErrMsg(StringUtil.getStringByID(activity, R.string.get_data_err),
								throwable.getMessage()));
					}
				});
			}
		});
	}
}
