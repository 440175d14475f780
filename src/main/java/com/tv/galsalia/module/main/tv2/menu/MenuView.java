/*
 * Lays out a grid of menu cells as a vertical LinearLayout of horizontal rows, spaces them with
 * weighted empty views, and can draw divider bitmaps between rows and columns. initView builds the
 * whole grid from the row and column counts and a list of MenuItem. It tags each cell with its
 * index so the updateView overloads can find it again with findViewWithTag. setMenuSize and
 * setShowMenuName are read only inside initView, so they must be called before it, while
 * setDrawLine is read on every draw. A click on a cell reports that cell's index to the
 * OnItemCallBack set through setOnItemClickListener.
 */
package com.tv.galsalia.module.main.tv2.menu;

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
import com.tv.galsalia.R;
import com.tv.galsalia.module.main.tvLeShan.main.menu.MenuItemView;

import java.util.ArrayList;

public class MenuView extends LinearLayout {
    private Paint paint = new Paint();
    private boolean isDrawLine = true;
    private boolean isShowMenuName = true;
    private Bitmap bm_line_h;
    private Bitmap bm_line_v;
    private int row = 3;
    private int column = 3;
    private Size size;
    private ArrayList<MenuItem> list = new ArrayList<MenuItem>();
    private OnItemCallBack callback;

    public MenuView(Context context) {
        super(context);
        init();
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Both divider drawables must be BitmapDrawable resources, or the cast throws; onDraw
        // draws their bitmaps at their own size.
        bm_line_h = ((BitmapDrawable) getResources().getDrawable(R.drawable.main_menu_line_h)).getBitmap();
        bm_line_v = ((BitmapDrawable) getResources().getDrawable(R.drawable.main_menu_line_v)).getBitmap();
    }

    /**
     * 设置MenuItem的Size，在initView时应用到每个MenuItem。
     */
    public void setMenuSize(Size size) {
        this.size = size;
    }

    public void initView(int row, int column, ArrayList<MenuItem> list) {
        // A ViewGroup is created with will-not-draw set, so without this onDraw would not run and
        // no divider lines would appear.
        setWillNotDraw(false);
        this.row = row;
        this.column = column;
        // The list is kept by reference, so updateView(int, MenuItem) later writes into the
        // caller's list.
        this.list = list;
        // Clearing first lets initView be called again to rebuild the grid with new counts and
        // data.
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < row; i++) {
            View v = new View(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            // The spacer above the first row gets weight 1 and each spacer between rows gets
            // weight 2, and a weight-1 spacer closes the bottom. Outer gaps are therefore half the
            // inner ones: with 3 rows the free height splits 1:2:2:1.
            if (i == 0)
                lp.weight = 1f;
            else
                lp.weight = 2f;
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
                // Columns follow the same scheme, with a trailing weight-1 spacer after the loop.
                // With 3 columns the free width splits into gaps of 1/6, 2/6, 2/6 and 1/6.
                if (j == 0)
                    lp.weight = 1f;
                else
                    lp.weight = 2f;
                v1.setLayoutParams(lp);
                l_row.addView(v1);
                MenuItemView v_item = (MenuItemView) LayoutInflater.from(getContext()).inflate(
                        R.layout.home_menu_item_tv2, null);
                v_item.init();
                // A zero width counts as unset and leaves the cell at its inflated size.
                if (size != null && size.getWidth() != 0) {
                    v_item.setSize(size.getWidth(), size.getHeight());
                }
                // The index is row-major, so row 1, column 2 of a 3-column grid is item 5. The
                // same value is used as the tag and as the callback argument.
                final int item = i * column + j;
                if (item < list.size()) {
                    v_item.setNameShow(isShowMenuName);
                    v_item.updateView(list.get(item));
                    v_item.setVisibility(VISIBLE);
                } else {
                    v_item.setNameShow(isShowMenuName);
                    // Cells without data are INVISIBLE rather than GONE, so they still take up
                    // their space and the grid stays aligned.
                    v_item.setVisibility(INVISIBLE);
                }
                l_row.addView(v_item);
                // findViewWithTag compares tags with equals, so this boxed Integer is matched by
                // the int index passed to the updateView overloads.
                v_item.setTag(item);
                v_item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The callback is read at click time, so setOnItemClickListener works
                        // whether it is called before or after initView.
                        if (callback != null) {
                            callback.callBack(item);
                        }
                    }
                });
            }
            View v1 = new View(getContext());
            LinearLayout.LayoutParams lp2 = new LayoutParams(0, 1);
            lp2.weight = 1f;
            v1.setLayoutParams(lp2);
            l_row.addView(v1);
        }
        View v = new View(getContext());
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1f;
        v.setLayoutParams(lp);
        addView(v);
    }

    /**
     * Refreshes and shows only the cells whose index is below the new list size; cells beyond it
     * keep their earlier content and visibility. initView must have built the grid first, or
     * findViewWithTag returns null and the call fails.
     */
    public void updateView(ArrayList<MenuItem> list) {
        this.list = list;
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                final int item = i * column + j;
                if (item >= this.list.size())
                    continue;
                MenuItemView v_item = (MenuItemView) findViewWithTag(item);
                v_item.updateView(this.list.get(item));
                v_item.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The index must be below the list size, or ArrayList.set throws. It must also match a cell
     * that initView created.
     */
    public void updateView(int item, MenuItem menu) {
        list.set(item, menu);
        MenuItemView v_item = (MenuItemView) findViewWithTag(item);
        v_item.updateView(menu);
    }

    /**
     * Re-renders one cell from its current list entry, for use after that MenuItem was changed in
     * place.
     */
    public void updateView(int item) {
        MenuItem menu = list.get(item);
        updateView(item, menu);
    }

    public void setDrawLine(boolean isDrawLine) {
        this.isDrawLine = isDrawLine;
    }

    public void setShowMenuName(boolean isShowMenuName) {
        this.isShowMenuName = isShowMenuName;
    }

    public void setOnItemClickListener(OnItemCallBack callback) {
        this.callback = callback;
    }

    public interface OnItemCallBack {
        public void callBack(int position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isDrawLine)
            return;
        int width = getWidth();
        int height = getHeight();
        // Each horizontal divider is centred across the width and placed at equal fractions of the
        // height, not at the weighted cell edges. For example, a height of 600 with 3 rows draws
        // lines at y=200 and y=400. A row count of 0 would divide by zero here.
        int left = (width - bm_line_h.getWidth()) / 2;
        int top = height / row;
        for (int i = 1; i < row; i++) {
            canvas.drawBitmap(bm_line_h, left, top * i, paint);
        }
        // Vertical dividers mirror the horizontal ones: each is centred in the height and drawn at
        // x = (width / column) * i for i from 1 to column - 1.
        top = (height - bm_line_v.getHeight()) / 2;
        left = width / column;
        for (int i = 1; i < column; i++) {
            canvas.drawBitmap(bm_line_v, left * i, top, paint);
        }
        canvas.save();

    }
}
