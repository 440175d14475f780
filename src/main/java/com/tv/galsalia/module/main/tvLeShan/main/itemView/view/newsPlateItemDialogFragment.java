/*
 * Shows a dialog of news-locale labels as check boxes, four per row, for choosing one locale. The
 * labels come from the "news_locale" array inside the backend JSON stored in ShareData. The chosen
 * label is saved there as "label," and is marked when the dialog opens. Picking a box saves it at
 * once and clears all the others. The close button sends the id of each checked locale to the
 * CallBack passed to show, then dismisses the dialog.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemView.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.galsalia.SDK.utils.GsonUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.ScreenTools;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.framework.BasicDialogFragment;
import com.tv.galsalia.module.main.tvLeShan.main.model.NewsLocaleModel;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class newsPlateItemDialogFragment extends BasicDialogFragment {

	/**
	 * Applied in onActivityCreated: tapping outside may close the dialog, while setCancelable gets
	 * false.
	 */
	private boolean outSideTouch = true;
	private boolean cancelable = false;
	private LinearLayout ll_room;
	private CallBack mCallBack;
	private ShareData sd;
	/**
	 * Parsed locale list. Its indexes match cb_list, so check box i stands for locale i.
	 */
	private ArrayList<NewsLocaleModel> mNewsLocaleModel;
	/** 已经选择的状态栏 **/
	private String old_r;

	public interface CallBack {
		public void getId(String id);
	}

	/**
	 * Stores the callback before showing. A null manager means nothing is shown, though the
	 * callback is still stored.
	 */
	public void show(FragmentManager fragmentManager, String tag, CallBack cb) {
		this.mCallBack = cb;
		if (null != fragmentManager) {
			show(fragmentManager, tag);
		}
	}

	/**
	 * Returns this dialog itself.
	 */
	protected BasicDialogFragment getChildFragment() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(STYLE_NO_TITLE, R.style.DialogNoBackgroud);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ls_newsplateitem_dialog, null);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// Runs here rather than in onCreateView because getDialog() and getView() are available by
		// this point, and init needs both.
		getDialog().setCanceledOnTouchOutside(outSideTouch);
		setCancelable(cancelable);
		init();
	}

	private void init() {
		getView()
				.findViewById(R.id.ll_main_room)
				.setBackgroundDrawable(
						Utils.getBGDrawable(Color.parseColor("#ffffff"),
								Color.parseColor("#ffffff")));
		ll_room = (LinearLayout) getView().findViewById(R.id.ll_room);
		getView().findViewById(R.id.bt_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The size check skips the blank padding boxes at the end of cb_list,
						// which have no locale. Only checked boxes reach the callback, and single
						// choice means that is normally one.
						if (null != cb_list && !cb_list.isEmpty()
								&& mNewsLocaleModel != null
								&& !mNewsLocaleModel.isEmpty())
							for (int i = 0; i < cb_list.size(); i++) {
								if (cb_list.get(i).isChecked()
										&& mNewsLocaleModel.size() > i)
									mCallBack.getId(mNewsLocaleModel.get(i)
											.getId());
							}
						getDialog().dismiss();
					}
				});
		sd = new ShareData(getContext());
		// The stored backend string must be a JSON object with a "news_locale" array. If parsing
		// fails the error is printed and the dialog stays empty.
		String str = sd.getBackend();
		old_r = sd.getNewsplate();
		cb_list = new ArrayList<CheckBox>();
		/** cb的内边距 **/
		int cb_p = ScreenTools.dip2px(getContext(), 10f);
		/** cb的左右边距 **/
		int margin = ScreenTools.dip2px(getContext(), 5f);
		try {
			JSONObject jobj = new JSONObject(str);
			String data = jobj.getString("news_locale");
			mNewsLocaleModel = (ArrayList<NewsLocaleModel>) GsonUtil.fromJson(
					data, new TypeToken<ArrayList<NewsLocaleModel>>() {
					}.getType());
			/** 循环最大行数 **/
			int row = (int) Math.ceil(mNewsLocaleModel.size() / 4f);
			for (int j = 0; j < row; j++) {

				LinearLayout row_room = new LinearLayout(getContext());
				row_room.setOrientation(LinearLayout.HORIZONTAL);
				if (j == 0) {
					row_room.setPadding(0,
							ScreenTools.dip2px(getContext(), 14f), 0, 0);
				} else {
					row_room.setPadding(0,
							ScreenTools.dip2px(getContext(), 10f), 0, 0);
				}
				LinearLayout.LayoutParams row_lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				row_room.setLayoutParams(row_lp);
				row_room.setGravity(Gravity.CENTER_VERTICAL);
				// Adds at most four boxes, because of the break at i == 3. With fewer than four
				// locales the loop stops at the list size; for example, 2 locales give one row
				// with 2 boxes.
				for (int i = 0; i < mNewsLocaleModel.size(); i++) {
					CheckBox cb = new CheckBox(getContext());
					cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
					cb.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					cb.setTextSize(11f);
					cb.setTextColor(getContext().getResources().getColor(
							com.tv.galsalia.R.color.gb_textcolor));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
					lp.setMargins(margin, 0, margin, 0);
					cb.setPadding(cb_p, cb_p / 2, cb_p, cb_p / 2);
					cb.setLayoutParams(lp);
					// Index of this box across all rows. With 6 locales, row 1 gives ids 4 to 7.
					// Ids 6 and 7 have no locale and become blank boxes that still fill a column,
					// so every row keeps four equal widths.
					final int id = j * 4 + i;
					if (id < mNewsLocaleModel.size()) {
						/** 判断是否保存过，没有保存过放访问栏 **/
						if (old_r.isEmpty() || StringUtil.isEmpty(old_r)) {
							StringBuilder builder2 = new StringBuilder(old_r);
							builder2.append("快乐山,");
							sd.saveNewsplate(builder2.toString());
						}
						/** 更新old_r **/
						old_r = sd.getNewsplate();
						/** 判断是否已经存在保存的状态栏 **/
						if (("," + old_r).contains("," + mNewsLocaleModel.get(id).getLable() + ",")) {
							cb.setBackgroundDrawable(Utils.getBGDrawable(
									Color.parseColor("#c8c8c8"),
									Color.parseColor("#ee7136")));
							cb.setTextColor(Color.parseColor("#ffffff"));
							cb.setChecked(true);
						} else {
							cb.setTextColor(getContext().getResources()
									.getColor(com.tv.galsalia.R.color.gb_textcolor));
							cb.setBackgroundDrawable(Utils.getBGDrawable(
									Color.parseColor("#c8c8c8"),
									Color.parseColor("#ffffff")));
							cb.setChecked(false);
						}
						cb.setText(mNewsLocaleModel.get(id).getLable());
						cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									buttonView
											.setBackgroundDrawable(Utils.getBGDrawable(
													Color.parseColor("#c8c8c8"),
													Color.parseColor("#ee7136")));
									buttonView.setTextColor(Color
											.parseColor("#ffffff"));
									// Keeps only this label, which is what makes the choice
									// single.
									old_r = buttonView.getText() + ",";
									sd.saveNewsplate(old_r);
									/** 去除不符合要求的cb。并重置 **/
									for (int i = 0; i < cb_list.size(); i++) {
										CheckBox l_cb = cb_list.get(i);
										if (!l_cb
												.getText()
												.toString()
												.equals(
														""
																+ buttonView
																		.getText()
																		.toString())) {
											l_cb.setChecked(false);
										}
									}
									// Redraws every box that has a label: orange with white text
									// if checked, white with the default text color if not. Blank
									// padding boxes keep their default look.
									for (int i = 0; i < cb_list.size(); i++) {
										CheckBox l_cb = cb_list.get(i);
										String t = l_cb.getText().toString();
										if (l_cb.isChecked()) {
											if (StringUtil.isNotEmpty(t)) {
												l_cb.setBackgroundDrawable(Utils
														.getBGDrawable(
																Color.parseColor("#c8c8c8"),
																Color.parseColor("#ee7136")));
												l_cb.setTextColor(Color
														.parseColor("#ffffff"));
											}
										} else {
											if (StringUtil.isNotEmpty(t)) {
												l_cb.setBackgroundDrawable(Utils
														.getBGDrawable(
																Color.parseColor("#c8c8c8"),
																Color.parseColor("#ffffff")));
												l_cb.setTextColor(getContext()
														.getResources()
														.getColor(
																com.tv.galsalia.R.color.gb_textcolor));
											}
										}
									}
									SDLog.e("保存:" + sd.getNewsplate());
								} else if ((buttonView.getText() + ",").equals(old_r)) {
									// The chosen topic stays chosen: tapping it again does not
									// clear the choice.
									buttonView.setChecked(true);
								}
							}
						});
					}
					// Every box is added, including blank ones. This keeps cb_list index equal to
					// locale index for the close handler.
					cb_list.add(cb);
					row_room.addView(cb);
					if (i == 3)
						break;
				}
				ll_room.addView(row_room);
			}
		} catch (SDException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every check box in the dialog, in row order, including the blank padding boxes at the end.
	 */
	private ArrayList<CheckBox> cb_list;
}
