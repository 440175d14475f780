/*
 * A LinearLayout tile that shows a video plate item's c_name and picture. init must run after the
 * children are inflated and before updataView, because it fills the view fields that updataView
 * uses.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.VideoPlateMoreModel;

import galsalia.tv.lstv.R;

public class videoPlateMoreViewItem  extends LinearLayout{

	private TextView tv_textview,tv_fmhint;
	private ImageView iv_pic;
	public videoPlateMoreViewItem(Context context) {
		super(context);
	}
	
	public videoPlateMoreViewItem(Context context,AttributeSet atts){
		super(context,atts);
	}
	public void init(){
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_textview = (TextView) findViewById(R.id.tv_textview);
		tv_fmhint = (TextView) findViewById(R.id.tv_fmhint);
	}
	public void updataView(VideoPlateMoreModel item) {
		tv_textview.setText(item.getC_name());
		String img_url =item.getImg();
		// Cancelling first and then loading keeps a late image from the tile's previous item from
		// replacing this one.
		ImageLoader.getInstance().cancelDisplayTask(iv_pic);
		ImageLoader.getInstance().displayImage(img_url, iv_pic
				,ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
	}
	
}
