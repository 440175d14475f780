/*
 * A numbered notice row. init binds the three text views after inflation, and updateText then
 * fills in the notice's title, details and its 1-based number.
 */
package com.tv.galsalia.module.lastnotice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.galsalia.R;
import com.tv.galsalia.module.lastnotice.bean.lastnoticeitem;

public class LastNoticeItemView extends LinearLayout {

	TextView title;
	TextView detail;
	TextView title_num;

	public LastNoticeItemView(Context context) {
		super(context);
	}

	public LastNoticeItemView(Context context, AttributeSet attrs) {
		super(context);
	}

	public void init() {
		title_num = (TextView) findViewById(R.id.newnotice_title_num);
		title = (TextView) findViewById(R.id.newnotice_title);
		detail = (TextView) findViewById(R.id.newnotice_details);
	}

	/**
	 * number is a zero-based position; index 0 shows as "1." and index 4 as "5.". The title is
	 * prefixed with a space.
	 */
	public void updateText(lastnoticeitem list_item,int number) {
		title.setText(" "+list_item.getMotif());
		detail.setText(list_item.getDetails());
		title_num.setText((number+1)+".");
		
	}

}
