/*
 * One cell of the home menu: an icon, a small overlay image and a name label inside a
 * RelativeLayout inflated from XML. After inflation, init must run before any setter or update
 * method, because it looks up the child views that those methods use. The three update methods
 * fill the cell from a MenuItem in different ways: normal display, the add-center view with an
 * "added" badge, or the settings view that flags items with an empty label. The margin helpers
 * convert dip values to pixels and replace the child's layout params.
 */
package com.tv.galsalia.module.main.tvLeShan.main.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.TVApplication;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;

import galsalia.tv.lstv.R;

/**
 * 主页面菜单item
 * 
 * 
 */
public class MenuItemView extends RelativeLayout{

	private ImageView iv_menu, iv_top;
	private TextView tv_name;
	private Context mContext;
	public TVApplication tvApplication;

	public MenuItemView(Context context) {
		super(context);
		menuInit(context);
	}

	public MenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		menuInit(context);
	}

	public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		menuInit(context);
	}
	
	private void menuInit(Context context) {
		mContext = context;
		// Requires the application class to be TVApplication; any other application makes this
		// cast throw ClassCastException.
		tvApplication = (TVApplication) context.getApplicationContext();
	}

	/**
	 * setScaleX and setScaleY exist only from API 11, which is why the annotation is here; the
	 * icon is drawn at 1.5 times its laid-out size.
	 */
	@TargetApi(11)
	public void init() {
		iv_menu = (ImageView) findViewById(R.id.home_menu_item_tv2_btn);
		iv_top = (ImageView) findViewById(R.id.home_menu_item_tv2_top_iv);
		tv_name = (TextView) findViewById(R.id.home_menu_item_tv2_name);

		iv_menu.setScaleX(1.5f);
		iv_menu.setScaleY(1.5f);
	}

	/**
	 * 设置item大小
	 * 
	 * @param widht
	 * @param height
	 */
	public void setSize(int widht, int height) {
		// Replaces the icon's layout params with new ones, so any margins set earlier by
		// setIvMenuMargin are dropped.
		LayoutParams lp = new LayoutParams(widht, height);
		lp.addRule(CENTER_HORIZONTAL);
		iv_menu.setLayoutParams(lp);
	}

	/**
	 * 设置字体颜色
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		tv_name.setTextColor(color);
	}
	
	/**
	 * 设置字体大小
	 * 
	 * @param size
	 */
	public void setTextSize(float size) {
		tv_name.setTextSize(size);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Clicks are attached to the icon only, so taps on the name label or the empty area of the
		// cell do not trigger the listener.
		iv_menu.setOnClickListener(l);
	}

	/**
	 * 菜单item是否显示下面的名字
	 * 
	 * @param isShow
	 */
	public void setNameShow(boolean isShow) {
		if (isShow) {
			tv_name.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the label from layout, and the margins are reset so the icon no longer
			// leaves room for it; setIvMenuMargin also replaces any size set by setSize with
			// MATCH_PARENT.
			tv_name.setVisibility(View.GONE);
			setIvMenuMargin(0, 0, 0, 0);
			setTextMarginTopAndBottom(0, 0);
		}
	}

	public void updateView(MenuItem item) {
		tv_name.setText(item.getName());
		ImageLoader loader = ImageLoader.getInstance();
		// The label picks a local drawable resource, which is passed into the image options for
		// the icon; the overlay image gets 0 instead.
		int res = tvApplication.getMenuIconRes(item.getLable(), getContext());
		loader.displayImage(item.getIcon(), iv_menu,
				ImageLoaderUtil.getDisplayImageOptions(true, res));

		loader.displayImage(item.getSmall_icon(), iv_top,
				ImageLoaderUtil.getDisplayImageOptions(true, 0));
	}
	
	/*
	 * 用户设置界面菜单显示(添加中心菜单显示)
	 */
	public void updateIsShowAddImgView(MenuItem item) {
		tv_name.setText(item.getName());
		ImageLoader loader = ImageLoader.getInstance();
		int res = tvApplication.getMenuIconRes(item.getLable(), getContext());
		loader.displayImage(item.getIcon(), iv_menu,
				ImageLoaderUtil.getDisplayImageOptions(true, res));
		
		// getIsAdd is checked for null first because unboxing a null Boolean in the condition
		// would throw NullPointerException.
		if (item.getIsAdd() != null && item.getIsAdd()) {
			iv_top.setVisibility(View.VISIBLE);
			iv_top.setImageResource(R.drawable.menu_item_isadd);
		} else {
			iv_top.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 用户设置界面菜单显示(隐藏中心布局时显示)
	 */
	public void userSettingUpdateView(MenuItem item) {
		ImageLoader loader = ImageLoader.getInstance();
		int res = tvApplication.getMenuIconRes(item.getLable(), getContext());
		loader.displayImage(item.getIcon(), iv_menu,
				ImageLoaderUtil.getDisplayImageOptions(true, res));
		
		// Only an empty label changes the overlay; otherwise iv_top keeps whatever visibility and
		// image it already had.
		if (StringUtil.isEmpty(item.getLable())) {
			iv_top.setVisibility(View.VISIBLE);
			iv_top.setImageResource(R.drawable.menu_item_isnull);
		}
	}

	public void setIvMenuMargin(int left, int top, int right, int bottom) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Each value is read as dip and truncated to whole pixels; for example, 10 dip at density
		// 1.5 becomes 15 px.
		left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				left, getResources().getDisplayMetrics());
		top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top,
				getResources().getDisplayMetrics());
		right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				right, getResources().getDisplayMetrics());
		bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				bottom, getResources().getDisplayMetrics());
		params.setMargins(left, top, right, bottom);
		iv_menu.setLayoutParams(params);
	}

	public void setTextMarginTopAndBottom(int top, int bottom) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top,
				getResources().getDisplayMetrics());
		bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				bottom, getResources().getDisplayMetrics());
		// Left and right margins are always 0 here; only the vertical spacing of the name label is
		// configurable.
		params.setMargins(0, top, 0, bottom);
		tv_name.setLayoutParams(params);
	}
}
