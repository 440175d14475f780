/*
 * A LinearLayout tile that shows a radio plate item's name, its picture and an optional frequency
 * hint. Its child views are looked up in init, so init has to run after the children are inflated
 * and before updataView, whose fields stay null until then.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicPlateMoreModel;

import galsalia.tv.lstv.R;

public class musicPlateMoreViewItem  extends LinearLayout{

	private TextView tv_textview,tv_fmhint;
	private ImageView iv_pic;
	public musicPlateMoreViewItem(Context context) {
		super(context);
	}
	
	public musicPlateMoreViewItem(Context context,AttributeSet atts){
		super(context,atts);
	}
	public void init(){
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_textview = (TextView) findViewById(R.id.tv_textview);
		tv_fmhint = (TextView) findViewById(R.id.tv_fmhint);
	}
	public void updataView(MusicPlateMoreModel item) {
		// An empty frequency clears the hint and sets it to GONE, so the name and image take up
		// its space.
		if(StringUtil.isNotEmpty(item.getFm())){
			tv_fmhint.setVisibility(View.VISIBLE);
			tv_fmhint.setText(item.getFm());
		}else{
			tv_fmhint.setText("");
			tv_fmhint.setVisibility(View.GONE);
		}
		tv_textview.setText(item.getName());
		String img_url =item.getImg();
		// Cancelling first and then loading keeps a reused tile from showing an image from an
		// earlier item.
		ImageLoader.getInstance().cancelDisplayTask(iv_pic);
		ImageLoader.getInstance().displayImage(img_url, iv_pic
				,ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
	}
	
}
