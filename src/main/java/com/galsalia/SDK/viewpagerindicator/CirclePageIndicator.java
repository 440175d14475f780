/*
 * Draws page dots for a ViewPager and keeps them current. setViewPager links both ways. The view
 * listens for page selection to move the filled dot, and it observes the adapter so a change in
 * page count remeasures and redraws. Page events are also passed on to an optional listener. The
 * measured size follows from radius, stroke width and gap, and every setter invalidates or
 * relayouts as its change needs.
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
 * A row of dots, one per page of the bound ViewPager, the current page's dot filled. Positions
 * beyond the page count (a looping pager) are taken modulo the count.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Fill for dots other than the current one; colour 0 is transparent, so by default only their
     * outline shows.
     */
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Outline drawn over every dot; its width also widens each dot's footprint in onMeasure and
     * onDraw.
     */
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mGap;
    /**
     * Tells an explicit gap of 0 apart from no gap set, when gap() falls back to the radius.
     */
    private boolean mGapSet;
    private boolean mRight;
    private int mCurrentPage;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * The page count sets the measured width, so a data change needs a new layout, not just a
     * redraw.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 3 dip, e.g. 6 px at density 2.
        mRadius = 3 * density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(0);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(0xFFDDDDDD);
        mPaintStroke.setStrokeWidth(density);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xFFFFFFFF);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        // The radius changes the measured size, so a new layout is requested too.
        requestLayout();
        invalidate();
    }

    /** Gap between two dots, in dip (without a call the gap is one radius). */
    public void setSpacing(int dip) {
        mGap = dip * getResources().getDisplayMetrics().density;
        mGapSet = true;
        requestLayout();
        invalidate();
    }

    /** Puts the dots at the right edge of the view instead of its centre. */
    public void setRight(boolean right) {
        mRight = right;
        // Only the position changes, not the size, so a redraw is enough.
        invalidate();
    }

    public void setPageColor(int color) {
        mPaintPage.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        mPaintFill.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        mPaintStroke.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        mPaintStroke.setStrokeWidth(width);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager view) {
        // Detaches from the previous pager and adapter first so their events stop reaching this
        // view.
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
        // Starts on the pager's current page rather than 0.
        mCurrentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private float gap() {
        return mGapSet ? mGap : mRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        float stroke = mPaintStroke.getStrokeWidth();
        // Each dot takes 2×radius plus the stroke width, since half the stroke lies outside the
        // circle on each side; gaps sit only between dots. Example: 3 pages at density 2 with
        // radius 6, stroke 2 and gap 6 give 3×14 + 2×6 = 54 px plus padding.
        int w = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * (2 * mRadius + stroke)
                + Math.max(0, count - 1) * gap());
        int h = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius + stroke);
        // resolveSize keeps this size unless the parent's spec is exact or allows less.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0)
            return;
        float stroke = mPaintStroke.getStrokeWidth();
        // step is one dot plus one gap; rowWidth drops the trailing gap, so it matches onMeasure:
        // with the numbers above, 3×20 − 6 = 54.
        float step = 2 * mRadius + stroke + gap();
        float rowWidth = count * step - gap();
        float left;
        // Right-aligned against the right padding; otherwise centred in the space between the
        // paddings.
        if (mRight)
            left = getWidth() - getPaddingRight() - rowWidth;
        else
            left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Modulo maps a looping pager's position onto a dot: page 7 of 3 fills dot 1.
        int current = mCurrentPage % count;
        for (int i = 0; i < count; i++) {
            // The centre sits radius plus half the stroke in from the dot's left edge: left+7,
            // left+27, left+47 in the example.
            float cx = left + i * step + mRadius + stroke / 2;
            canvas.drawCircle(cx, cy, mRadius, i == current ? mPaintFill : mPaintPage);
            // A stroke width of 0 skips the outline pass.
            if (stroke > 0)
                canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null)
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Only selection moves the filled dot; scroll offsets are passed on without moving it.
        mCurrentPage = position;
        invalidate();
        if (mListener != null)
            mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null)
            mListener.onPageScrollStateChanged(state);
    }
}
