/*
 * Shows the gold-coin reward in place of the loading dialog's usual content. setText stores the
 * amount through the parent and also writes it into the formatted message. createContentView
 * builds the message view from the stored text, so the amount appears whichever of the two runs
 * first.
 */
package com.tv.galsalia.module.newsinfo.utils;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galsalia.SDK.widget.LoaddingDialog;
import com.tv.galsalia.R;

/**
 * 阅读资讯后的金币提示：显示得到的金币数 text (shown, tracked and closed as the loading dialog)
 */
public class NewsInFoAddGoldDialog extends LoaddingDialog {

	private TextView tv_gold;

	@Override
	public void setText(String text) {
		super.setText(text);
		// tv_gold is null until createContentView runs; text set before that is picked up there
		// through getText.
		if (tv_gold != null) tv_gold.setText(getString(R.string.news_add_gold_text, text));
	}

	@Override
	protected View createContentView() {
		// 20 dp of padding on every side, converted to pixels for the current density.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		tv_gold = new TextView(getActivity());
		tv_gold.setPadding(pad, pad, pad, pad);
		tv_gold.setGravity(Gravity.CENTER);
		tv_gold.setTextSize(18);
		tv_gold.setTextColor(Color.parseColor("#FF6100"));
		tv_gold.setText(getString(R.string.news_add_gold_text, getText()));
		return tv_gold;
	}
}
