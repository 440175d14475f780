/*
 * Builds, in code, the title block above a news body: a bold title over a grey line of source and
 * time. updateInfo fills both from an InformationInFo. The constructor creates the block empty,
 * and the caller places it through getNewsTitle before or after filling it.
 */
package com.tv.galsalia.module.newsinfo.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;

/**
 * 资讯正文上方的标题：标题，来源与时间
 */
public class NewsTitle {

	private LinearLayout v_root;
	private TextView tv_title;
	private TextView tv_source;

	public NewsTitle(Context context) {
		// 15 dp in pixels, used for the outer padding and halved for the gap under the title;
		// there is no bottom padding, so the body starts right below.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
		v_root = new LinearLayout(context);
		v_root.setOrientation(LinearLayout.VERTICAL);
		v_root.setPadding(pad, pad, pad, 0);
		tv_title = new TextView(context);
		tv_title.setTextSize(20);
		tv_title.setTextColor(Color.parseColor("#333333"));
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		v_root.addView(tv_title);
		tv_source = new TextView(context);
		tv_source.setTextSize(13);
		tv_source.setTextColor(Color.parseColor("#999999"));
		tv_source.setPadding(0, pad / 2, 0, 0);
		v_root.addView(tv_source);
	}

	public View getNewsTitle() {
		return v_root;
	}

	public void updateInfo(InformationInFo info) {
		// A null title gives empty text.
		tv_title.setText(info.getTitle() == null ? "" : info.getTitle());
		StringBuilder b = new StringBuilder();
		if (info.getSource() != null) b.append(info.getSource());
		// Two spaces separate source and time, and trim drops them when only the time is present;
		// a null source with time "10:30" gives "10:30".
		if (info.getMago() != null) b.append("  ").append(info.getMago());
		tv_source.setText(b.toString().trim());
	}
}
