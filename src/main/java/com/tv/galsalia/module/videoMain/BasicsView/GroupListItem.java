/*
 * Custom LinearLayout row used as the cell for the video grids and lists, showing one image, an
 * optional play icon and a description label. A caller inflates a layout whose root is this class,
 * calls inItView once the children exist, and then calls the refreshView overload that matches its
 * data type. Every overload loads the item's image through the shared ImageLoader with def_img as
 * the placeholder. The overloads differ only in which overlay views they show and hide.
 */
package com.tv.galsalia.module.videoMain.BasicsView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.tv.galsalia.module.videoMain.countyStyle.countyStyleMainInfo;
import com.tv.galsalia.module.videoMain.countyStyle.countyStyleOneList.countyStyleOneInfo;
import com.tv.galsalia.module.videoMain.serveyou.ServeYouItemInFo;
import com.tv.galsalia.module.videoMain.serveyou.scenicSpot.scenicSpotInfo;
import com.tv.galsalia.module.videoMain.serveyou.traffic.TrafficItemInfo;

import java.util.HashMap;

import galsalia.tv.lstv.R;

/**
 * 视频滚动列表的itemview
 */
public class GroupListItem extends LinearLayout {
	/**
	 * Target of every image load. Filled by inItView, so refreshView throws if it runs before
	 * inItView.
	 */
	private ImageView ivItem; //上方的图片
	private ImageView ivPlayer;//播放图标
	/**
	 * Hidden by every overload except the HashMap one, even where text is set into it first.
	 */
	private TextView tvDescription;
    public GroupListItem(Context context){
        super(context);
    }
    
    /**
     * Constructor used when the row is inflated from XML. The child views are not looked up here;
     * that happens in inItView.
     */
    public GroupListItem(Context context, AttributeSet attrs){
        super(context, attrs);

    }
    
    /*
     * 获取itemView中的子控件
     */
    public void inItView(){
    		// Resolves the children by id inside this row. The inflated layout must contain all
    		// three ids, or later refreshView calls fail on a null field.
    		ivItem=(ImageView) findViewById(R.id.iv_grouplist_item);
    		ivPlayer=(ImageView) findViewById(R.id.iv_player);
    		tvDescription=(TextView) findViewById(R.id.tv_description);
    }
    
    /**
     * Map-based bind: hides the play icon and loads the image whose URL is stored under the key
     * "img". It leaves tvDescription untouched.
     */
    public void refreshView(HashMap<String, Object> itemMap){
		ivPlayer.setVisibility(View.INVISIBLE);
	    // toString on the map value means a missing "img" key throws rather than loading the
	    // placeholder.
	    String uri=itemMap.get("img").toString();
		ImageLoader.getInstance().displayImage(uri, ivItem, 
					      ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
    }
    
    /**
     * One of only two overloads, with the Traffic one, that show the play icon.
     */
    public void refreshView(ServeYouItemInFo itemInFo){
    	ivPlayer.setVisibility(View.VISIBLE);
    	tvDescription.setVisibility(View.INVISIBLE);
    	tvDescription.setText(itemInFo.getScenic_name());
		ImageLoader.getInstance().displayImage(itemInFo.getImg(), ivItem, 
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
    }
    
    public void refreshView(TrafficItemInfo item){
    	ivPlayer.setVisibility(View.VISIBLE);
    	tvDescription.setVisibility(View.INVISIBLE);
    	tvDescription.setText(item.getR_name());
		ImageLoader.getInstance().displayImage(item.getImg(), ivItem, 
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
    }
    
    /**
     * Hides both overlays and sets no text, so the row shows only the image.
     */
    public void refreshView(scenicSpotInfo item){
    	ivPlayer.setVisibility(View.INVISIBLE);
    	tvDescription.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().displayImage(item.getImg(), ivItem, 
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
    }
    
    public void refreshView(countyStyleMainInfo item){
    	ivPlayer.setVisibility(View.INVISIBLE);
    	tvDescription.setVisibility(View.INVISIBLE);
    	tvDescription.setText(item.getName());
		ImageLoader.getInstance().displayImage(item.getImg(), ivItem, 
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
    }
    
    /**
     * Reads the image from getR_img rather than getImg, unlike the other typed overloads.
     */
    public void refreshView(countyStyleOneInfo item){
    	ivPlayer.setVisibility(View.INVISIBLE);
    	tvDescription.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().displayImage(item.getR_img(), ivItem, 
					ImageLoaderUtil.getDisplayImageOptions(true, R.drawable.def_img));
    }

}
