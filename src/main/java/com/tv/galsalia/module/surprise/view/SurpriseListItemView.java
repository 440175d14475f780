/*
 * Binds a SurpriseListItem to one list row. init looks up the image view and the two text views
 * once, and updateView refills them for each item, so one row view can be reused for any entry.
 */
package com.tv.galsalia.module.surprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv.galsalia.R;
import com.tv.galsalia.module.surprise.bean.SurpriseListItem;

/**
 * 惊喜列表的一行（surprise_item 的根）：图片、名称、说明。先 init 再 updateView。
 */
public class SurpriseListItemView extends LinearLayout {
	/**
	 * These stay null until init runs, so calling updateView first would throw.
	 */
	private ImageView iv_img;
	private TextView tv_name, tv_info;

	public SurpriseListItemView(Context context) {
		super(context);
	}

	public SurpriseListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		iv_img = (ImageView) findViewById(R.id.surprise_item_img);
		tv_name = (TextView) findViewById(R.id.surprise_item_name);
		tv_info = (TextView) findViewById(R.id.surprise_item_info);
	}

	public void updateView(SurpriseListItem item) {
		// Cancels any image load still pending for this ImageView, so a slower download for the
		// row's earlier item cannot overwrite the new image.
		ImageLoader.getInstance().cancelDisplayTask(iv_img);
		ImageLoader.getInstance().displayImage(item.getImage(), iv_img,
				ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
		tv_name.setText(item.getName());
		tv_info.setText(item.getInfo());
	}
}
