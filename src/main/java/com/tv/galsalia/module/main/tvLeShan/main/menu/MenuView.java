/*
 * Lays out one page of menu cells as a grid of MenuItemView children, and can draw divider bitmaps
 * between the rows and columns. setMenuSize, setShowMenuName and setOnItemClickListener can be
 * called before initView; the first two take effect only if set before initView, because initView
 * reads them while building the cells. initView tags each cell with its row-major index, and the
 * updateView overloads later use that tag to find and refill cells.
 */
package com.tv.galsalia.module.main.tvLeShan.main.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galsalia.SDK.utils.Size;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;

import java.util.ArrayList;

import galsalia.tv.lstv.R;

/**
 * 主页面菜单
 * 
 * 
 */
public class MenuView extends LinearLayout {

	private Bitmap bm_line_h, bm_line_v;
	private Paint paint = new Paint();
	private boolean isDrawLine = true;// 是否画线
	private boolean isShowMenuName = true;// 是否显示menu名字
	private int row = 3;// 菜单行数
	private int column = 3;// 菜单列数
	private ArrayList<MenuItem> list = new ArrayList<MenuItem>();
	private OnItemCallBack callback;
	private Size size;

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MenuView(Context context) {
		super(context);
		init();
	}

	private void init() {
		bm_line_h = ((BitmapDrawable) getResources().getDrawable(R.drawable.main_menu_line_h)).getBitmap();
		bm_line_v = ((BitmapDrawable) getResources().getDrawable(R.drawable.main_menu_line_v)).getBitmap();
	}

	/**
	 * 设置item大小
	 * 
	 * @param size
	 */
	public void setMenuSize(Size size) {
		this.size = size;
	}

	/**
	 * 初始化菜单
	 * 
	 * @param row
	 * @param column
	 * @param list
	 */
	public void initView(int row, int column, ArrayList<MenuItem> list) {
		// LinearLayout skips onDraw by default; clearing this flag lets the divider lines be
		// drawn.
		setWillNotDraw(false);
		this.row = row;
		this.column = column;
		this.list = list;
		removeAllViews();
		setOrientation(VERTICAL);
		for (int i = 0; i < row; i++) {
			View v = new View(getContext());
			LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			// The spacer weights are 1 before the first row, 2 between rows and 1 after the last
			// row. With 3 rows that gives 1:2:2:1, which centres each row in an equal third of the
			// free height.
			if (i == 0)
				lp.weight = 1;
			else
				lp.weight = 2;

			v.setLayoutParams(lp);
			addView(v);

			LinearLayout l_row = new LinearLayout(getContext());
			LinearLayout.LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			l_row.setLayoutParams(lp1);
			l_row.setOrientation(LinearLayout.HORIZONTAL);
			addView(l_row);

			for (int j = 0; j < column; j++) {
				View v1 = new View(getContext());
				lp = new LayoutParams(0, 1);
				// Columns use the same 1:2:…:1 spacer pattern, with the trailing weight-1 spacer
				// added after the loop, so the cells are centred in equal-width bands.
				if (j == 0)
					lp.weight = 1;
				else
					lp.weight = 2;
				v1.setLayoutParams(lp);
				l_row.addView(v1);

				MenuItemView v_item = (MenuItemView) LayoutInflater.from(getContext()).inflate(
						R.layout.home_menu_item_ls, null);
				v_item.init();
				// A size with zero width is ignored, and the cell keeps the size from its inflated
				// layout.
				if (size != null && size.getWidth() != 0) {
					v_item.setSize(size.getWidth(), size.getHeight());
				}

				// Row-major index on this page; in a 3-column grid, row 1 column 2 is item 5.
				final int item = i * column + j;
				if (item < list.size()) {
					v_item.setNameShow(isShowMenuName);
					v_item.updateView(list.get(item));
					v_item.setVisibility(View.VISIBLE);
				} else {
					v_item.setNameShow(isShowMenuName);
					v_item.setVisibility(View.INVISIBLE);
				}
				l_row.addView(v_item);
				// The Integer tag is what findViewWithTag matches in the updateView methods.
				v_item.setTag(item);
				v_item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (callback != null)
							callback.callBack(item);
					}
				});
			}

			View v1 = new View(getContext());
			lp = new LayoutParams(0, 1);
			lp.weight = 1;
			v1.setLayoutParams(lp);
			l_row.addView(v1);
		}

		View v = new View(getContext());
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		v.setLayoutParams(lp);
		addView(v);
	}

	/**
	 * 更新好个菜单
	 * 
	 * @param list
	 */
	public void updateView(ArrayList<MenuItem> list) {
		// Fills every cell, so the list must hold at least row times column items, or list.get
		// throws IndexOutOfBoundsException.
		this.list = list;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < column; j++) {
				int item = i * column + j;
				MenuItemView v_item = (MenuItemView) findViewWithTag(item);
				v_item.updateView(list.get(item));
				v_item.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 更新指定位置
	 * 
	 * @param item
	 * @param menu
	 */
	public void updateView(int item, MenuItem menu) {
		// Writes into the list that was passed to initView, so the caller's list changes too.
		list.set(item, menu);
		MenuItemView v_item = (MenuItemView) findViewWithTag(item);
		v_item.updateView(menu);
	}

	public void updateView(int item) {
		MenuItem menu = list.get(item);
		updateView(item, menu);
	}

	/**
	 * 设置是否绘制分割线
	 * 
	 * @param isDrawLine
	 */
	public void setDrawLine(boolean isDrawLine) {
		this.isDrawLine = isDrawLine;
	}

	/**
	 * 设置是否显示菜单的名字
	 * 
	 * @param isShowMenuName
	 */
	public void setShowMenuName(boolean isShowMenuName) {
		this.isShowMenuName = isShowMenuName;
	}

	/**
	 * 设置点击事件
	 * 
	 * @param callback
	 */
	public void setOnItemClickListener(OnItemCallBack callback) {
		this.callback = callback;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isDrawLine) {

			int width = getWidth();
			int height = getHeight();

			int left = (width - bm_line_h.getWidth()) / 2;
			// Horizontal dividers are drawn at multiples of height / row and centred across the
			// width. For example, a height of 600 with 3 rows puts them at y = 200 and 400; row
			// and column must be non-zero for these divisions.
			int top = height / row;

			for (int i = 1; i < row; i++) {
				canvas.drawBitmap(bm_line_h, left, top * i, paint);
			}

			top = (height - bm_line_v.getHeight()) / 2;
			left = width / column;
			for (int i = 1; i < column; i++) {
				canvas.drawBitmap(bm_line_v, left * i, top, paint);
			}

			canvas.save();
		}
	}

	/**
	 * Receives the page-local row-major index of the clicked cell.
	 */
	public interface OnItemCallBack {
		public void callBack(int item);
	}
}
