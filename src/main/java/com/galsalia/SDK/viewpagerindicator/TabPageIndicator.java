/*
 * Builds a horizontal tab strip from a ViewPager's adapter and keeps it in step with the pager.
 * setViewPager registers this view for page changes and calls notifyDataSetChanged, which rebuilds
 * every tab from the titles and hot flags. onPageSelected then marks the matching tab and scrolls
 * it to the centre. No data observer is registered, so callers must call notifyDataSetChanged
 * themselves after the adapter changes.
 */
package com.galsalia.SDK.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page title of the bound ViewPager. Tapping a tab shows its page;
 * the current page's tab is selected (state_selected, underlined) and scrolled to the middle. A tab
 * whose page the adapter (a HotPagerAdapter) calls hot carries a red dot. Tabs are TextViews made
 * with this view's context, so a theme's android:textViewStyle styles them.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * The scroll view's single child; tabs sit in page order, so child index equals page index.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private int mSelectedIndex;
    private boolean mChangeAnim = true;
    private int mMarginLeft, mMarginRight;
    /**
     * -1 means unset, and addTab then keeps each tab's default padding.
     */
    private int mPaddingLeft = -1, mPaddingRight = -1;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        // Wraps its width so the row can grow wider than the view and scroll; fills the height so
        // tabs span it.
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Whether the tab row scrolls smoothly (true) or jumps to the newly selected tab. */
    public void setItemChangeAnim(boolean anim) {
        mChangeAnim = anim;
    }

    /** Left and right margins of every tab, in pixels. */
    public void setItemLayoutParams(int left, int right) {
        mMarginLeft = left;
        mMarginRight = right;
        notifyDataSetChanged();
    }

    /** Left and right padding inside every tab, in pixels. */
    public void setItemPadding(int left, int right) {
        mPaddingLeft = left;
        mPaddingRight = right;
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager view) {
        // Setting the same pager again is ignored, so the listener is never added twice.
        if (mViewPager == view)
            return;
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(this);
        if (view.getAdapter() == null)
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the adapter's page titles. */
    public void notifyDataSetChanged() {
        // Old tabs go first; with no pager yet the row stays empty, so the margin and padding
        // setters may run before setViewPager.
        mTabLayout.removeAllViews();
        if (mViewPager == null)
            return;
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Hot flags are read only here, so a change in isHot shows after the next rebuild.
            boolean hot = adapter instanceof HotPagerAdapter && ((HotPagerAdapter) adapter).isHot(i);
            addTab(i, title == null ? "" : title, hot);
        }
        if (mSelectedIndex >= count)
            mSelectedIndex = count - 1;
        // Reselects the pager's current page on the new tabs, which start unselected.
        setCurrentItem(mViewPager.getCurrentItem());
        requestLayout();
    }

    private void addTab(final int index, CharSequence text, boolean hot) {
        TabView tab = new TabView(getContext(), hot);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setFocusable(true);
        // Padding applies only once setItemPadding has run; top and bottom keep the tab's own.
        if (mPaddingLeft >= 0)
            tab.setPadding(mPaddingLeft, tab.getPaddingTop(), mPaddingRight, tab.getPaddingBottom());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is the position at build time; tabs are rebuilt along with the adapter, so
                // it stays in step.
                mViewPager.setCurrentItem(index);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = mMarginLeft;
        lp.rightMargin = mMarginRight;
        mTabLayout.addView(tab, lp);
    }

    private void setCurrentItem(int item) {
        mSelectedIndex = item;
        int count = mTabLayout.getChildCount();
        for (int i = 0; i < count; i++)
            mTabLayout.getChildAt(i).setSelected(i == item);
        if (item >= 0 && item < count) {
            final View tab = mTabLayout.getChildAt(item);
            // Posted because a freshly built tab has no position until layout runs; the scroll
            // happens after that.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: left 300 and width 100 in a 400 px view give 300 − 150 =
                    // 150; HorizontalScrollView clamps to its content, so end tabs stop at the
                    // edge.
                    int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                    if (mChangeAnim)
                        smoothScrollTo(x, 0);
                    else
                        scrollTo(x, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Tabs follow selection only; scroll offsets don't move the strip.
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A tab that paints its own underline when selected and, if hot, a red dot.
     */
    private static class TabView extends TextView {
        private final boolean mHot;
        /**
         * One paint is reused for both marks, with its colour set before each.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TabView(Context context, boolean hot) {
            super(context);
            mHot = hot;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float density = getResources().getDisplayMetrics().density;
            if (isSelected()) {
                mPaint.setColor(getCurrentTextColor());
                // Underline 2 dip tall along the bottom edge, spanning the text between the
                // paddings, in the current text colour so it follows a selected-state colour list.
                canvas.drawRect(getPaddingLeft(), getHeight() - 2 * density, getWidth() - getPaddingRight(),
                        getHeight(), mPaint);
            }
            if (mHot) {
                mPaint.setColor(0xFFFF0000);
                // Dot of radius 3 dip centred 4 dip in from the top and right, leaving 1 dip to
                // each edge.
                canvas.drawCircle(getWidth() - 4 * density, 4 * density, 3 * density, mPaint);
            }
        }
    }
}
