/*
 * Turns a flat list of menu items into ViewPager pages, each a MenuView grid of row by column
 * cells taken from MainOptions. getCount rounds the item count up to whole pages, and
 * instantiateItem builds a fresh MenuView for each page. Clicks on a cell are mapped back to a
 * global list index and passed to TVApplication. notifyDataSetChanged sets a flag so that
 * getItemPosition reports every page as stale, which forces the pager to rebuild pages against the
 * new list.
 */
package com.tv.galsalia.module.main.tvLeShan.main.menu;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galsalia.SDK.utils.Size;
import com.tv.galsalia.TVApplication;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;

import java.util.ArrayList;

public class MenuPagerAdapter extends PagerAdapter {

	private Context context;
	private TVApplication tvApplication;
	private FragmentManager fm;
	private ArrayList<MenuItem> list = new ArrayList<MenuItem>();
	private int row = 3, column = 3, menu_count = 9;
	private boolean isNotify = false;// 是否正在刷新

	public MenuPagerAdapter(Context context, FragmentManager fm, ArrayList<MenuItem> list, int menu_count) {
		this.context = context;
		this.tvApplication = (TVApplication) this.context.getApplicationContext();
		this.list = list;
		this.menu_count = menu_count;
		this.fm = fm;

		this.row = MainOptions.getInstance(context).getMain_menu_row();
		this.column = MainOptions.getInstance(context).getMain_menu_column();
		// Overrides the menu_count argument, so the page size always comes from the configured row
		// and column counts.
		this.menu_count = row * column;
	}

	public void notifyDataSetChanged(ArrayList<MenuItem> list) {
		this.list = list;
		this.isNotify = true;
		notifyDataSetChanged();
		this.isNotify = false;
	}

	@Override
	public int getCount() {
		// This is ceiling division. With 20 items and 9 per page, 20/9 = 2 and 18 < 20, so there
		// are 3 pages; an empty list gives 0 pages.
		int page_count = list.size() / menu_count;
		if (menu_count * page_count < list.size()) {
			page_count++;
		}
		return page_count;
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		container.removeView((View) obj);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		MenuView menuView = new MenuView(context);
		ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		lp.width = ViewPager.LayoutParams.MATCH_PARENT;
		lp.height = ViewPager.LayoutParams.MATCH_PARENT;
		menuView.setLayoutParams(lp);

		ArrayList<MenuItem> list_menu = new ArrayList<MenuItem>();
		// Copies every item from this page's first index to the end of the list; MenuView uses
		// only the first row times column of them, and its indices are relative to this page.
		for (int i = menu_count * position; i < list.size(); i++) {
			list_menu.add(list.get(i));
		}

		MainOptions options = MainOptions.getInstance(context);

		menuView.setDrawLine(options.isShowMenuLine());
		menuView.setShowMenuName(options.isShowMenuName());
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Each cell is a square one fifth of the display width; on a 1920 px display that is 384 ×
		// 384.
		int w = wm.getDefaultDisplay().getWidth() / 5;
		Size size = new Size(w, w);
		menuView.setMenuSize(size);

		menuView.initView(row, column, list_menu);
		menuView.setOnItemClickListener(new MenuView.OnItemCallBack() {
			@Override
			public synchronized void callBack(int item) {
				// Converts the page-local index back to the full list. With 3 × 3 pages, item 2 on
				// page 1 maps to 2 + 9 = 11.
				int now_item = item + row * column * position;
				tvApplication.onMeunIitemSelected((Activity) context, fm, now_item, list.get(now_item));
			}
		});
		container.addView(menuView);
		return menuView;
	}

	@Override
	public int getItemPosition(Object object) {
		// getItemPosition is called synchronously inside notifyDataSetChanged, so the flag is only
		// true for that refresh.
		if (isNotify) {
			// POSITION_NONE makes ViewPager remove and re-create the page; the flag is cleared after
			// the refresh so later calls fall back to the default.
			return POSITION_NONE;
		} else {
			return super.getItemPosition(object);
		}
	}

}
