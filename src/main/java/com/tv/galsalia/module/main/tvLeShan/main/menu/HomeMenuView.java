/*
 * Builds the home-screen menu pager inside an existing layout. It finds the ViewPager and circle
 * indicator under the given root, styles the indicator and attaches a MenuPagerAdapter that splits
 * the menu list into pages. The constructor runs init before viewPager because the styling and
 * adapter setup use the views that init finds. Later, notifyDataSetChanged swaps in new menu data;
 * setCurrentItem and setShowIndicator adjust the pager and indicator afterwards.
 */
package com.tv.galsalia.module.main.tvLeShan.main.menu;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galsalia.SDK.viewpagerindicator.CirclePageIndicator;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;

import java.util.ArrayList;

import galsalia.tv.lstv.R;

/**
 * 主页面菜单分页
 * 
 */
public class HomeMenuView {
	private Context context;
	private FragmentManager fm;

	private RelativeLayout v_root;
	private ViewPager vp_menu;
	private CirclePageIndicator indicator;
	private ArrayList<MenuItem> list = new ArrayList<MenuItem>();
	private MenuPagerAdapter adapter;

	public HomeMenuView(Context context, FragmentManager fm, RelativeLayout v_root) {
		this.v_root = v_root;
		this.context = context;
		this.fm = fm;
		init();
		viewPager();
	}

	private void init() {
		vp_menu = (ViewPager) v_root.findViewById(R.id.home_page_menu_vp);
		indicator = (CirclePageIndicator) v_root.findViewById(R.id.home_page_menu_vp_indicator);
	}

	private void viewPager() {
		indicator.setPageColor(context.getResources().getColor(R.color.main_page_menu_indicator_nomal));
		indicator.setFillColor(context.getResources().getColor(R.color.main_line_color));
		indicator.setStrokeColor(0);
		indicator.setStrokeWidth(1);
		indicator.setSpacing(4);
		// Converts 4 dip to pixels for the current screen; at density 2.0 the radius is 8 px.
		float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources()
				.getDisplayMetrics());
		indicator.setRadius(radius);


		// The list starts empty, so the pager has no pages until notifyDataSetChanged supplies
		// items; the 8 passed here is replaced inside the adapter by row times column from
		// MainOptions.
		adapter = new MenuPagerAdapter(context, fm, list, 8);
		vp_menu.setPageMargin(10);
		vp_menu.setAdapter(adapter);
		indicator.setViewPager(vp_menu);
	}

	public void setCurrentItem(int item) {
		vp_menu.setCurrentItem(item, true);
	}

	public void setShowIndicator(boolean showIndicator) {
		if (showIndicator) {
			indicator.setVisibility(ViewGroup.VISIBLE);
		} else {
			indicator.setVisibility(ViewGroup.INVISIBLE);
		}
	}

	/**
	 * Keeps this class's reference in step with the adapter's list, and relies on the constructor
	 * having created the adapter.
	 */
	public void notifyDataSetChanged(ArrayList<MenuItem> list) {
		this.list = list;
		adapter.notifyDataSetChanged(list);
	}

}
