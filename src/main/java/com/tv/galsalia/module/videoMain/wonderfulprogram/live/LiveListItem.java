/*
 * List row view that shows one live program's image, loaded by the shared ImageLoader with def_img
 * as the default image.
 */
package com.tv.galsalia.module.videoMain.wonderfulprogram.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;

import java.util.HashMap;

import galsalia.tv.lstv.R;

/**
 * 精彩节目直播列表视图
 */
public class LiveListItem extends LinearLayout {

	private ImageView live_list_item_img;

	
	public LiveListItem(Context context) {
		super(context);
	}
	
	public LiveListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run after the row layout is inflated and before refreshView, which needs the image view
	 * found here.
	 */
	public void init() {
		live_list_item_img = (ImageView) findViewById(R.id.live_list_item_img);
	}

	public void refreshView(HashMap<String, String> itemMap) {
		// Only the "img" entry of the row map is used.
		String mImg = itemMap.get("img");
		ImageLoader.getInstance().displayImage(mImg, live_list_item_img, ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));

	}
}
