/*
 * Holds app-wide constants and layout helpers. The helpers scale fixed reference image sizes to
 * the current screen width, read from the display metrics. getHomeFragment loads the start
 * fragment class by name through reflection.
 */
package com.tv.galsalia;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.TypedValue;

import com.galsalia.SDK.utils.ScreenTools;
import com.galsalia.SDK.utils.Size;

public class ConfigTV {
	 
	public static final float auto_scoll_text_speed = 3.0f;
	
	
	public static final int SHARE_VERSION = 3;
	public static final int insert_reward_msg = 100;// 领取推荐好友的奖励信息，用于区分 bao insert 的返回值，点击领取按钮
	
	public static final  String CACHE_ROOT = "/TVYYL/";
	
	public static final int AD_DEFAULT_STIME = 3 * 1000;
	
	public static final int AD_TYPE = 2;
	
	
	public static final int BAO_UPLOAD_IMG_MAX = 9;
	
	public static final int UNIQUE_MAX_NUM = 5000;
	
	public static final int ysz_god_max_game_num = 11; // 预测必中的最大场次数
	public static final int ysz_god_gold = 2; // 金币
	
	public static final int GUESS_WORD_NEED_GOLD = 30; // 天天竞猜需要钱数
	
	public static final int IS_SHOW_NEWS_UI = 4;

	/**
	 * 获得apk或者page 启动后的 mian fragment
	 * @return
	 */
	public static Class<? extends Fragment> getHomeFragment(){
		
		Class<? extends Fragment> home_fragment = null;
		try {
			// Loaded by name, so a renamed or removed class only fails at run time; callers then
			// get null and must check for it.
			home_fragment = (Class<? extends Fragment>) Class.forName("com.tv.galsalia.module.main.tvLeShan.TVLeShanHomeFragment");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return home_fragment;
	}
	
	public static int getBottomAdHeight(Context context){
		int screen_width = context.getResources().getDisplayMetrics().widthPixels;
		
		// 0.3125 is 5/16, so a 1080 px wide screen gives a height of 337 px.
		int height = (int) (screen_width * 0.3125f); // 16:5 宽高比例
		
		return height;
	}
	
	public static Size getNewsOneBigImgSize(Context context){
		int width = 300;
		int height = 140;
		Size image_size = null;
		
		
		// Twenty dp on the current density is taken off the width as the total left-plus-right
		// margin.
		int margin_left_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20F, context.getResources().getDisplayMetrics());
		
		int screen_width = context.getResources().getDisplayMetrics().widthPixels;
		
		screen_width = screen_width - margin_left_right;
		
		// For example, a 1080 px screen at density 3 loses 60 px, leaving 1020. The ratio is then
		// 1020 / 300 = 3.4, so the height is 140 * 3.4 = 476.
		float radio = screen_width / (float)width;
		int new_height = (int) (height * radio);
		image_size = new Size(screen_width, new_height);
		
		return image_size;
	}
	
	/**
	 * 三图新闻中每张图片的尺寸，原图宽 210， 高 142
	 * @param context
	 * @return
	 */
	public static Size getNewsImgSize(Context context){
		int width = 210;
		int height = 142;
		
		Size image_size = new Size();
		
		// 每一个图片的宽度 = （当前屏幕的宽度 - 左边的margin左边 - 右边的margin外边） / 3
		int margin_left_right = ScreenTools.dip2px(context, 20);
		
		int screen_width = context.getResources().getDisplayMetrics().widthPixels;
		
		// Integer division by three: with the same 1020 px, each image is 340 px wide. The height
		// is then 340 / 210 * 142 = 229.9, truncated to 229.
		image_size.setWidth((screen_width - margin_left_right) / 3);
		
		// 每个图片的高度 = 每个图片的宽度 * 原图的高度 / 原图的宽度
		image_size.setHeight((int) (((float)image_size.getWidth() / width) * height));
		
		return image_size;
	}
	
	
	/**
	 * This size is fixed and not scaled to the screen.
	 */
	public static Size getFocusSize(){
		Size size = new Size(320, 180);
		
		return size;
	}
	
	
	/**
	 * Scales old_width to the full screen width and keeps the aspect ratio. old_width must not be
	 * zero, or the float ratio becomes infinite.
	 */
	public static Size getSize(Context context, int old_width, int old_height){
		int screen_width = context.getResources().getDisplayMetrics().widthPixels;
		
		float radio = screen_width / (float)old_width;
		int new_height = (int) (old_height * radio);
		
		Size image_size = new Size(screen_width, new_height);
		
		return image_size;
	}

}
