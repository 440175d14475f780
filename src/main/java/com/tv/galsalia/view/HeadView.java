/*
 * Wraps an already inflated header layout: the constructor looks up its child views by id,
 * restyles the tab group and shows or hides the title icon from a stored ShareData flag. Callers
 * then reach the views through getters or through the loading and visibility helpers. Two inner
 * classes own parts of the same layout. UserHeadImg switches the top-right avatar between
 * logged-out, logged-in and message-badge states, and WeatherHead fills the weather text and icon.
 * Images go through the shared ImageLoader instance, and getDisplayImageOptions and saveBitmap are
 * standalone helpers for load options and for writing a bitmap to disk.
 */
package com.tv.galsalia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.widget.CircleImageView;
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.WeatherInFo;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.CacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 首页headview 自定义 从用户的角度看，也可以说此view是一个“组件”
 */
public class HeadView {
	
	private Context context;
	
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/** 用于左侧的按钮 */
	private Button btn_left;
	/** 用于右侧的按钮 */
	private Button btn_right;
	/** 标题左边的一个细线 */
	private View v_title;
	/** 标题左边的图片 */
	private ImageView iv_icon;
	/** 标题 */
	private TextView tv_title;
	/** 左右切换的选择按钮组 */
	private RadioGroup rg_bao;
	/** 左侧的rb按钮 */
	private RadioButton rb_left;
	/** 右侧的rb按钮 */
	private RadioButton rb_rigth;
	/** 刷新时使用 */
	private ProgressBar pb_refresh;
	/** 右上角的获取用户状态的按钮 */
	private View v_user_head;

	/** 头部的BackGround，仅为获得于其布局属性 */
	private View head_view_bg;
	
	/** 右上角用户的相关信息处理 */
	private UserHeadImg user_head;
	
	/** 用于放Btn_right 布局文件 */
	private LinearLayout l_right;
	
	/* 在登陆的时候是否显示圆点 */
	private boolean isDisplayHead = false;
	
	/** 整个头部的布局，主要用于隐藏*/
	private ViewGroup mViewGroup;
	
	/** 天气的信息 */
	private View v_weather_head;
	private WeatherHead weatherHead;
	
	
	/**
	 * v must contain every id looked up below; findViewById returns null for a missing id, and the
	 * later requestFocus, setVisibility or setBackgroundResource calls would then throw.
	 */
	public HeadView(Context context,ViewGroup v){
		
		this.context = context;

		mViewGroup = v;
		
		//用于左侧的按钮
		btn_left = (Button) mViewGroup.findViewById(R.id.head_view_btn_left);
		//用于右侧的按钮
		btn_right = (Button) mViewGroup.findViewById(R.id.head_view_btn_right);
		//标题左边的一个细线
		v_title = mViewGroup.findViewById(R.id.head_view_v_title);
		//标题左边的图片
		iv_icon = (ImageView) mViewGroup.findViewById(R.id.head_view_icon);
		//标题
		tv_title = (TextView) mViewGroup.findViewById(R.id.head_view_title);
		// Gives the title focus when the header is built; Android only grants it if the TextView
		// is focusable in the layout.
		tv_title.requestFocus();
		//左右切换的选择按钮组
		rg_bao = (RadioGroup) mViewGroup.findViewById(R.id.head_view_rg);
		//左侧的rb按钮
		rb_left = (RadioButton) mViewGroup.findViewById(R.id.head_view_rg_rb_left);
		//右侧的rb按钮
		rb_rigth = (RadioButton) mViewGroup.findViewById(R.id.head_view_rg_rb_right);
		//刷新时使用
		pb_refresh = (ProgressBar) mViewGroup.findViewById(R.id.head_view_right_progress_bar);
		//用户头像
		v_user_head = mViewGroup.findViewById(R.id.head_view_userimg);
		//头部的BackGround，仅为获得于其布局属性
		head_view_bg = mViewGroup.findViewById(R.id.head_view_bg);
		//右上角用户的相关信息处理
		user_head = new UserHeadImg(v_user_head);
		
		// The flag is read from ShareData; LeShanTVApplication.init stores false at startup, so in
		// that app the icon is removed with GONE and frees its space.
		ShareData shareData = new ShareData(context);
		if(shareData.isShowTVIcon()) {
			iv_icon.setVisibility(View.VISIBLE);
		} else {
			iv_icon.setVisibility(View.GONE);
		}
		
		//用于放Btn_right 布局文件
		l_right = (LinearLayout) mViewGroup.findViewById(R.id.head_view_right_l);
		
		v_weather_head = mViewGroup.findViewById(R.id.head_view_weather);
		// WeatherHead keeps this same view as its root, which is why its setOnClickListener can
		// attach to v_weather_head directly.
		weatherHead = new WeatherHead(v_weather_head);
		//修改布局的样式
		rg_bao.setBackgroundResource(R.drawable.bao_top_rg_bg_3);
		rb_left.setBackgroundResource(R.drawable.bao_top_rb_left_3);
		rb_rigth.setBackgroundResource(R.drawable.bao_top_rb_rigth_3);
	
	}
	
	/**
	 * 获得头部的背景View
	 * @return
	 */
	public View getBackGroundView(){
		return head_view_bg;
	}
	
	/**
	 * 在右侧布局的最前面添加一个View
	 * @param v
	 */
	public void addViewRight(View v){
		// Index 0 puts v before the existing children, so repeated calls place the newest view
		// first; adding A then B gives B, A, then the earlier contents.
		l_right.addView(v,0);
	}
	
	/**
	 * 获得btn_left
	 * @return
	 */
	public Button getButtonLeft(){
		return btn_left;
	}
	
	/**
	 * 获得btn_right
	 * @return
	 */
	public Button getButtonRight(){
		return btn_right;
	}
	
	/**
	 * 获得标题左侧的View
	 * @return
	 */
	public View getTitleView(){
		return v_title;
	}
	
	/**
	 * 获得标题
	 * @return
	 */
	public TextView getTitleTextView(){
		return tv_title;
	}
	
	/**
	 * 获得标题左侧的图标
	 * @return
	 */
	public ImageView getIconView(){
		return iv_icon;
	}
	
	/**
	 * 获取选择按钮组
	 * @return
	 */
	public RadioGroup getRadioGroup(){
		return rg_bao;
	}

	/**
	 * 获得左侧的rb按钮
	 * @return
	 */
	public RadioButton getRadioButtonLeft(){
		return rb_left;
	}
	
	/**
	 * 获得右侧的rb按钮
	 * @return
	 */
	public RadioButton getRadioButtonRight(){
		return rb_rigth;
	}
	
	/**
	 * 获得ProgressBar
	 * @return
	 */
	public ProgressBar getProgressBar(){
		return pb_refresh;
	}
	
	/**
	 * 开始Loadding
	 */
	public void startLoadding(){
		// INVISIBLE rather than GONE keeps the button's space, so swapping in the spinner does not
		// shift the rest of the header.
		pb_refresh.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 停止Loadding
	 */
	public void stopLoadding(boolean isShowBtn){
		
		// With isShowBtn false the right button stays invisible, as startLoadding left it, so the
		// spinner can be stopped without revealing the button.
		if(isShowBtn){
			btn_right.setVisibility(View.VISIBLE);
		}
		
		pb_refresh.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 返回用户头像的View节点
	 * @return
	 */
	public View getUserHeadView(){
		return v_user_head;
	}
	
	/**
	 * 获得用户头像的HeadImg，用于设置图片状态
	 * @return 返回自定义的类
	 */
	public UserHeadImg getUserHeadImg(){
		return user_head;
	}
	
	/**
	 * 设置整个头部布局的可见性
	 * @param v
	 */
	public void setVisibility(int v){
		// Acts on the whole container passed to the constructor, hiding or showing every header
		// child at once.
		mViewGroup.setVisibility(v);
	}
	
	/**
	 * 实现右上角用户头像的自定义类
	 */
	public class UserHeadImg{
		
		/** 整个用户头像的Root */
		private View v_root;
		
		/** 登录后显示的头像 */
		private CircleImageView iv_login;
		
		/** 未登录时显示的ImageView */
		private ImageView iv_no_login;
		
		/** 右上角的消息提示框 */
		private TextView tv_msg;
		
		/**
		 * Looks up its three views inside the avatar root right away, so v_user_head must be the
		 * inflated avatar layout.
		 */
		public UserHeadImg(View v_user_head){
			v_root = v_user_head;
			init();
		}
		
		/**
		 * 初始化文件
		 */
		private void init(){
			iv_login = (CircleImageView) v_root.findViewById(R.id.head_view_userimg_login_iv);
			iv_no_login = (ImageView) v_root.findViewById(R.id.head_view_userimg_no_login_iv);
			tv_msg = (TextView) v_root.findViewById(R.id.head_view_userimg_msg_tv);
		}
		
		/**
		 * 当用户未登录时，显示的样式
		 */
		public void setNoLogin(){
			iv_no_login.setVisibility(View.VISIBLE);
			iv_login.setVisibility(View.INVISIBLE);
			tv_msg.setVisibility(View.GONE);
		}
		
		/**
		 * 当用户已登录时，显示的样式
		 * @param msg 消息的条数
		 * @param try_time 未使用
		 */
		public void setLogin(int msg,int try_time){
			// Shows the avatar first, then re-checks the stored login state; if the user is not
			// logged in, setNoLogin reverses this and the result is the logged-out style.
			iv_no_login.setVisibility(View.INVISIBLE);
			iv_login.setVisibility(View.VISIBLE);
			
			if (new UserDataUtils(context).isLogin()) {
				// The badge shows the count as text, e.g. msg 3 reads 3, while 0 or a negative
				// count hides it with GONE.
				if(msg>0){
					tv_msg.setVisibility(View.VISIBLE);
					tv_msg.setText(msg+"");
				}else{
					tv_msg.setVisibility(View.GONE);
				}
				UserDataUtils ud = new UserDataUtils(context);
				UserDataUtils.showHeadImage(context, iv_login, getDisplayImageOptions(true, R.drawable.head_default_img));
				
				// An image value containing English letters is treated as a loadable URI;
				// otherwise the avatar comes from user_photo.png in the image cache directory, and
				// if that file is missing only the earlier showHeadImage result remains.
				if(StringUtil.isContainsEnglish(ud.getUserImage())){
					//系统自带的头像
					ImageLoader.getInstance().displayImage(ud.getUserImage(), iv_login, getDisplayImageOptions(true, R.drawable.head_default_img));
				}else{
					//使用本地图片
					String photofileName2=CacheUtils.DIR_CACHE_IMAGE+"user_photo.png";
					File files1 = new File(photofileName2);
					if(files1.exists()) {
						ImageLoader.getInstance().displayImage(ImageLoaderUtil.convertFilePath2URI(photofileName2), iv_login, getDisplayImageOptions(true, R.drawable.head_default_img));
					}
				}
			} else {
				setNoLogin();
				isDisplayHead = false;
			}
		}
	}
	
	public WeatherHead getWeatherHeadView(){
		return weatherHead;
	}
	
	/**
	 * 显示天气信息
	 */
	public class WeatherHead{
		
		private View v_root;
		
		/** 气候，如：阴雨 */
		private TextView tv_climate;
		/** 温度，如：21/27 */
		private TextView centigrade;
		/** 气候图标 */
		private ImageView iv_weather;
		
		public WeatherHead(View v_root){
			this.v_root = v_root;
			init();
		}
		
		/**
		 * 初始化
		 */
		private void init(){
			tv_climate = (TextView) v_root.findViewById(R.id.head_view_weather_climate_tv);
			centigrade = (TextView) v_root.findViewById(R.id.head_view_weather_centigrade_tv);
			iv_weather = (ImageView) v_root.findViewById(R.id.head_view_weather_iv);
		}
		
		public void setVisibility(int visible){
			v_root.setVisibility(visible);
		}
		
		public void setOnClickListener(View.OnClickListener l){
			v_weather_head.setOnClickListener(l);
		}
		
		/**
		 * 显示天气信息
		 * @param info
		 */
		public void showWeather(WeatherInFo info){
			// A null info changes nothing, and each field is written only when its value is
			// non-empty, so an earlier value stays on screen instead of being cleared.
			if(info!=null){
				if(StringUtil.isNotEmpty(info.getStatus())){
					tv_climate.setText(info.getStatus());
				}
				if(StringUtil.isNotEmpty(info.getMin_temperature())&&StringUtil.isNotEmpty(info.getMax_temperature())){
					// For example, min 21 and max 27 display as 21/27; if either value is empty,
					// the old text is kept.
					centigrade.setText(info.getMin_temperature()+"/"+info.getMax_temperature());
				}
				if(StringUtil.isNotEmpty(info.getImg())){
					ImageLoader.getInstance().displayImage(info.getImg(),iv_weather,ImageLoaderUtil.getDisplayImageOptions(true, 0));
				}
			}
		}
	}
	
	/**
	 * Builds a new options object on each call. def_img is used for an empty URI, for a failed
	 * load and while loading. RGB_565 uses 2 bytes per pixel, against 4 for ARGB_8888, and has no
	 * alpha channel.
	 */
	public DisplayImageOptions getDisplayImageOptions(Boolean cache,int def_img){
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(cache).showImageForEmptyUri(def_img)
		.showImageOnFail(def_img).showStubImage(def_img).cacheOnDisc(cache)
		.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		return displayImageOptions;
	}
	
	/**
	 * Overwrites path/picname: an existing file is deleted first, then the bitmap is written as
	 * PNG, where the quality value 90 has no effect because PNG is lossless. Exceptions are only
	 * printed, so the caller gets no result telling it whether the file was written.
	 */
	public void saveBitmap(Bitmap bm,String path, String picname) {
		File f = new File(path, picname);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			SDLog.i("info", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
