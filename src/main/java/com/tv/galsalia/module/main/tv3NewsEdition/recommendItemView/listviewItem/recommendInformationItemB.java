/*
 * Builds a title-only news row. inIt looks up the child views once, and refreshInformationBItem
 * then rewrites them for one item, so a single row view can serve many items in turn. The source
 * line is rebuilt on every refresh: old badges are removed, one coloured badge is added per label,
 * and the mago text comes last. A tap on the B area opens the item that was last bound.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.recommendItemView.listviewItem;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.WebInformationActivity;
import com.tv.galsalia.utils.Utils;

/**
 * Description: 新闻推荐listview type＝ B (无图片，只有标题)类型的item
 */
public class recommendInformationItemB extends LinearLayout {

	private TextView mTvTitle;
	private TextView mTvSource;
	private LinearLayout ll_comefrom;
	private View mLlB;

	public recommendInformationItemB(Context context) {
		super(context);
	}

	public recommendInformationItemB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Must run after the layout's children exist and before refreshInformationBItem. */
	public void inIt() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvSource = (TextView) findViewById(R.id.tv_source);
		ll_comefrom = (LinearLayout) findViewById(R.id.ll_comefrom);
		mLlB = findViewById(R.id.ll_b);
	}

	/** Fills the row: title (the search key highlighted), source, labels and mago; a tap opens the news. */
	public void refreshInformationBItem(final InformationInFo informationInFo, String mSearchKey) {
		if (StringUtil.isNotEmpty(mSearchKey)) {
			// With a search key, the title goes through Utils.getStrFromSerachKey and is rendered
			// as HTML so the key shows marked. Without a key, the title is set as plain text.
			mTvTitle.setText(Html.fromHtml(Utils.getStrFromSerachKey(informationInFo.getTitle(), mSearchKey)));
		} else {
			mTvTitle.setText(informationInFo.getTitle());
		}
		mTvSource.setText(informationInFo.getSource());
		// Clearing first keeps badges from piling up when the row is refreshed for another item.
		ll_comefrom.removeAllViews();
		if (informationInFo.getLabel() != null) {
			for (InformationInFo.Lable lable : informationInFo.getLabel()) {
				TextView tv = new TextView(getContext());
				// Fallback colour used when label_color is missing or Color.parseColor can't read
				// it; the badge still shows.
				int parseColor = 0xffff6100;
				try {
					parseColor = Color.parseColor(lable.getLabel_color());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The style is applied before the text colour, so the label's own colour overrides
				// any colour the style sets.
				tv.setTextAppearance(getContext(), R.style.lable);
				tv.setTextColor(parseColor);
				tv.setBackgroundDrawable(Utils.getBGDrawable(parseColor));
				tv.setText(lable.getLabel_name());
				// room inside the badge's frame and after it, so that it draws over neither the source nor the time
				int pad = Utils.dip2px(getContext(), 4);
				tv.setPadding(pad, 0, pad, 0);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.rightMargin = pad;
				ll_comefrom.addView(tv, lp);
			}
		}
		// Added after the badges, so the time text always ends the line.
		TextView tv_mago = new TextView(getContext());
		tv_mago.setTextAppearance(getContext(), R.style.mago);
		tv_mago.setText(informationInFo.getMago());
		ll_comefrom.addView(tv_mago);

		// A new listener is set on each refresh and captures the current item, so a reused row
		// opens the item it now shows.
		mLlB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebInformationActivity.showNewsInfo(getContext(), informationInFo);
			}
		});
	}
}
