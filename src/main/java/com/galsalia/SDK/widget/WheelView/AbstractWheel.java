/*
 * Every move goes through one scroll coordinate, position() = mCurrent * itemHeight + mOffset.
 * setPosition clamps it, splits it into the nearest item and a remainder, and tells change
 * listeners when the item differs. While the finger drags, the gesture callbacks move the wheel
 * directly; flings, taps and snap-backs run through mScroller, which computeScroll steps each
 * frame once the finger is up. justify ends every motion: it scrolls off the remainder and then
 * reports scroll-finished. Item views are built per adapter into an unattached LinearLayout that
 * onMeasure lays out by hand and onDraw paints, shifted by the position.
 */
package com.galsalia.SDK.widget.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.galsalia.SDK.widget.WheelView.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * A vertical wheel picker: the adapter's items stand in a column, visibleItems of them show, and
 * the one between the two lines in the middle is the current item. It turns by dragging or
 * flinging and always comes to rest on an item; a tap on another item turns to it.
 */
public class AbstractWheel extends View {
    /**
     * Null until setViewAdapter; count() treats null as zero items, so touches are refused and
     * nothing is drawn.
     */
    private AbstractWheelTextAdapter mAdapter;
    /**
     * Never attached to a window: onMeasure measures and lays out its children by hand, and onDraw
     * draws it. itemHeight reads only the first child, so every item is taken to have that height.
     */
    private final LinearLayout mItems;
    /**
     * Index nearest the centre line. changeCurrent changes it and notifies listeners; only
     * setViewAdapter's clamp changes it silently.
     */
    private int mCurrent;
    /** Pixels the wheel stands past the current item (negative: before it). */
    private int mOffset;
    /**
     * onMeasure makes the view this many item heights tall, plus padding.
     */
    private int mVisibleItems = 4;
    /**
     * Set between startScrolling and finishScrolling, so scroll listeners hear exactly one start
     * and one finish per motion.
     */
    private boolean mScrolling;
    /**
     * True from down until up or cancel; computeScroll stands still meanwhile, so the scroller
     * cannot fight the finger.
     */
    private boolean mTouching;
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    private final Paint mLinePaint = new Paint();
    private final ArrayList<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final ArrayList<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        mScroller = new Scroller(context);
        mLinePaint.setColor(0xFFCCCCCC);
        // One density-independent pixel thick, e.g. 2 px at density 2.
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling or snap, so the finger takes over from the present
                // position.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the previous Y minus the current one, so dragging upward gives a
                // positive value and moves to later items.
                setPosition(position() + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // The velocity is negated because an upward fling has negative velocity but must
                // raise the position. The Y bounds 0..maxPosition stop the fling at either end.
                mScroller.fling(0, position(), 0, (int) -velocityY, 0, 0, 0, maxPosition());
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int h = itemHeight();
                if (h > 0)
                    scrollToItem(mCurrent + Math.round((e.getY() - getHeight() / 2f) / h));
                return true;
            }
        });
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        // Each index gets a freshly built view, since no view is passed in to reuse; calling this
        // again discards and rebuilds them all.
        mItems.removeAllViews();
        int count = count();
        for (int i = 0; i < count; i++)
            mItems.addView(adapter.getItem(i, null, mItems));
        mScroller.forceFinished(true);
        mOffset = 0;
        // Keeps mCurrent inside the new item range; with zero items it becomes 0.
        if (mCurrent >= count)
            mCurrent = Math.max(0, count - 1);
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    /**
     * Clamps only when items exist; without an adapter the index is stored as given. Listeners
     * fire only if it differs from mCurrent.
     */
    public void setCurrentItem(int index) {
        int count = count();
        if (count > 0)
            index = Math.max(0, Math.min(count - 1, index));
        mScroller.forceFinished(true);
        mOffset = 0;
        changeCurrent(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Zero before the first measure or with no items; setPosition and the tap handler check for
     * this, to avoid dividing by it.
     */
    private int itemHeight() {
        return mItems.getChildCount() == 0 ? 0 : mItems.getChildAt(0).getMeasuredHeight();
    }

    private int position() {
        return mCurrent * itemHeight() + mOffset;
    }

    /**
     * Top of the last item, e.g. 10 items of height 40 give 360.
     */
    private int maxPosition() {
        return Math.max(0, count() - 1) * itemHeight();
    }

    private void setPosition(int pos) {
        int h = itemHeight();
        if (h == 0)
            return;
        pos = Math.max(0, Math.min(maxPosition(), pos));
        // Rounds to the nearest item and keeps the signed rest, e.g. h 40: pos 95 gives item 2 and
        // offset 15, while pos 105 gives item 3 and offset -15.
        int item = Math.round(pos / (float) h);
        mOffset = pos - item * h;
        changeCurrent(item);
        invalidate();
    }

    /**
     * Called on every frame of a drag or fling, so listeners hear each item boundary crossed, not
     * just the resting item.
     */
    private void changeCurrent(int item) {
        if (item == mCurrent)
            return;
        int old = mCurrent;
        mCurrent = item;
        for (OnWheelChangedListener l : mChangingListeners)
            l.onChanged(this, old, item);
    }

    private void scrollToItem(int item) {
        // Clamps to a real item; with zero items this still yields 0.
        item = Math.max(0, Math.min(count() - 1, item));
        int from = position();
        int to = item * itemHeight();
        // Already resting on the target: no animation, and no start or finish events.
        if (from == to)
            return;
        startScrolling();
        // Animates over 300 ms; computeScroll then feeds each step to setPosition.
        mScroller.startScroll(0, from, 0, to - from, 300);
        invalidate();
    }

    private void startScrolling() {
        if (mScrolling)
            return;
        mScrolling = true;
        for (OnWheelScrollListener l : mScrollingListeners)
            l.onScrollingStarted(this);
    }

    private void finishScrolling() {
        if (!mScrolling)
            return;
        mScrolling = false;
        for (OnWheelScrollListener l : mScrollingListeners)
            l.onScrollingFinished(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass to other views when there is nothing to turn or the
        // view is disabled.
        if (count() == 0 || !isEnabled())
            return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        int action = event.getActionMasked();
        // Set before the detector runs, so a fling started on this same up event is not blocked in
        // computeScroll.
        mTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        mGesture.onTouchEvent(event);
        // A tap or fling starts mScroller during the detector call, so this snaps only after a
        // plain drag. Otherwise computeScroll snaps when the animation ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished())
            justify();
        return true;
    }

    /** Turns the rest of the way onto the nearest item, or ends the turn when already there. */
    private void justify() {
        if (mOffset != 0) {
            // Scrolls by -mOffset over 200 ms, e.g. offset 15 moves up 15 px. When that finishes,
            // computeScroll calls justify again with offset 0, which ends the turn.
            mScroller.startScroll(0, position(), 0, -mOffset, 200);
            invalidate();
        } else {
            finishScrolling();
        }
    }

    @Override
    public void computeScroll() {
        // Returns early when idle, so an idle wheel never fires a stray finish.
        if (!mScrolling || mTouching)
            return;
        if (mScroller.computeScrollOffset()) {
            // setPosition clamps each step, so a fling cannot pass the first or last item.
            setPosition(mScroller.getCurrY());
            invalidate();
        } else {
            justify();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pads = getPaddingLeft() + getPaddingRight();
        int width;
        // When the width is not fixed, the widest item's natural width plus padding decides it;
        // the items are then measured again at exactly the content width so each spans it.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            mItems.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = resolveSize(Math.max(mItems.getMeasuredWidth() + pads, getSuggestedMinimumWidth()), widthMeasureSpec);
        }
        mItems.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - pads), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Must lay out here, since nothing else lays out the unattached column before onDraw.
        mItems.layout(0, 0, mItems.getMeasuredWidth(), mItems.getMeasuredHeight());
        // e.g. h 40, four visible items and padding 10 + 10 give 180.
        int height = itemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = itemHeight();
        float center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int save = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // Places the current item's top at center - h/2, e.g. center 90, h 40, mCurrent 2, offset
        // 0: shift 70 - 80 = -10, so item 2 (top 80) lands at 70.
        canvas.translate(getPaddingLeft(), center - h / 2f - position());
        mItems.draw(canvas);
        canvas.restoreToCount(save);
        // Drawn after restoring the canvas, so the lines span the full width, padding included.
        canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, mLinePaint);
        canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, mLinePaint);
    }
}
