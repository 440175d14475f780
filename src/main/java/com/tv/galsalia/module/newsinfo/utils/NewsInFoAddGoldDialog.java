package com.tv.galsalia.module.newsinfo.utils;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tv.galsalia.R;

/**
 * 阅读资讯后的金币提示：显示得到的金币数 text
 */
public class NewsInFoAddGoldDialog extends DialogFragment {

	private String text;
	private TextView tv_text;
	private boolean showing;
	private boolean canceledOnTouchOutside;
	private DialogInterface.OnCancelListener cancelListener;

	public void show(FragmentManager manager, String text, boolean canceledOnTouchOutside, boolean cancelable,
			String tag, DialogInterface.OnCancelListener listener) {
		this.text = text;
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		this.cancelListener = listener;
		setCancelable(cancelable);
		showing = true;
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}

	public boolean isShowing() {
		return showing;
	}

	public void setText(String text) {
		this.text = text;
		if (tv_text != null) tv_text.setText(getString(R.string.news_add_gold_text, text));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
		}
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		tv_text = new TextView(getActivity());
		tv_text.setPadding(pad, pad, pad, pad);
		tv_text.setGravity(Gravity.CENTER);
		tv_text.setTextSize(18);
		tv_text.setTextColor(Color.parseColor("#FF6100"));
		tv_text.setText(getString(R.string.news_add_gold_text, text));
		return tv_text;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		showing = false;
		if (cancelListener != null) cancelListener.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		showing = false;
	}
}
