/*
 * Draws a single bar, one page's share of the padded width, that slides under a ViewPager as it
 * scrolls. setViewPager makes this view the pager's page-change listener and a data-set observer
 * on its adapter. onPageScrolled then stores the page and fraction and redraws, while
 * onPageSelected moves the bar only when the pager is idle. Every callback also goes on to the
 * optional listener set with setOnPageChangeListener. With fades on, a delayed runnable fades the
 * view out once the pager comes to rest, and any scroll brings it back to full opacity.
 */
package com.galsalia.SDK.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar one page-count-th of the view wide that follows the bound ViewPager's scrolling. With
 * fades on, the bar fades out while the pager rests. Positions beyond the page count (a looping
 * pager) are taken modulo the count.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Delay in ms before the fade-out starts, counted from when the pager rests or fades are
     * turned on; the fade itself lasts 400 ms.
     */
    private static final int FADE_DELAY = 300;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mFades = true;
    private int mPosition;
    private float mOffset;
    private int mScrollState;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Checks mFades again when it runs, because fades may have been turned off after it was
     * posted.
     */
    private final Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFades)
                animate().alpha(0f).setDuration(400);
        }
    };
    /**
     * Redraws when the adapter's pages change, because the bar width depends on the page count.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF33B5E5);
    }

    public void setSelectedColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * Either way, this first drops any pending or running fade and shows the bar at full opacity;
     * with fades on, it fades out again after FADE_DELAY.
     */
    public void setFades(boolean fades) {
        mFades = fades;
        removeCallbacks(mFadeRunnable);
        animate().cancel();
        setAlpha(1f);
        if (fades)
            postDelayed(mFadeRunnable, FADE_DELAY);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Unhooks from the previous pager and adapter before hooking to the new one, so a second call
     * leaves no old listener behind. The pager must already have an adapter, or
     * IllegalStateException is thrown.
     */
    public void setViewPager(ViewPager view) {
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(this);
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mViewPager = view;
        mAdapter = view.getAdapter();
        if (mAdapter == null)
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        mAdapter.registerDataSetObserver(mObserver);
        view.addOnPageChangeListener(this);
        mPosition = view.getCurrentItem();
        mOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no adapter or no pages nothing is drawn, which also keeps the count below from
        // being zero when it is divided by.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0)
            return;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float page = width / count;
        // Example: width 300 with 3 pages gives page 100; at position 4 with offset 0.5 the bar
        // starts 100 * (4 % 3 + 0.5) = 150 past the left padding.
        float left = getPaddingLeft() + page * ((mPosition % count) + mOffset);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // With 3 pages, position 2 and offset 0.5, this bar spans 250 to 350, and the part past
        // 300 is drawn a second time, shifted left by the width, at -50 to 50.
        canvas.drawRect(left, top, left + page, bottom, mPaint);
        // Past the last page of a looping pager the bar comes back in at the left.
        if (left + page > getPaddingLeft() + width)
            canvas.drawRect(left - width, top, left - width + page, bottom, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        // Any scroll restores full opacity, and only a rest at offset 0 schedules the fade-out, so
        // the bar stays visible during a continuing drag.
        if (mFades) {
            removeCallbacks(mFadeRunnable);
            animate().cancel();
            setAlpha(1f);
            if (positionOffset == 0)
                postDelayed(mFadeRunnable, FADE_DELAY);
        }
        invalidate();
        if (mListener != null)
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // While a drag or settle is running, onPageScrolled already tracks the position, so a
        // selection only moves the bar when the pager reports the idle state.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mPosition = position;
            mOffset = 0;
            invalidate();
        }
        if (mListener != null)
            mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Kept only so that onPageSelected can tell whether a scroll is in progress.
        mScrollState = state;
        if (mListener != null)
            mListener.onPageScrollStateChanged(state);
    }
}
