/*
 * Wraps the caller's adapter in LoopAdapter, which reports 2 * LOOP_ROUNDS times the real page
 * count and maps every position to the real page modulo that count. The pager then starts in the
 * middle, so it can be swiped far in both directions. A posted runnable turns one page forward
 * every mLoopTime ms. scheduleNext cancels the runnable and reposts it only while looping is on,
 * the view is attached, no finger is down and the time is positive, and every change of those
 * states calls it again. getAdapter returns the real adapter, so callers such as a page indicator
 * see the real count.
 */
package com.galsalia.SDK.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager that goes round: after the last page comes the first again, both ways, and it turns
 * to the next page by itself every loop time while no finger is on it. Its positions run past the
 * page count (getCurrentItem() modulo the count is the page shown); getAdapter() gives the adapter
 * that was set, and page n of the pager shows that adapter's page n modulo its count. The adapter
 * must make a new view in each instantiateItem, since one page may be shown twice at once.
 */
public class LoopViewPager extends ViewPager {
    /** Pages on either side of the start position; the loop can be turned this far. */
    private static final int LOOP_ROUNDS = 10000;
    /**
     * The adapter given by the caller; all page counts are read from it.
     */
    private PagerAdapter mRealAdapter;
    private LoopAdapter mLoopAdapter;
    private long mLoopTime = 5000;
    private boolean mLoop = true;
    private boolean mTouching;
    private boolean mAttached;
    /**
     * Turns only when there are at least two pages, but always reschedules, so the timer keeps
     * running and starts turning once a second page appears.
     */
    private final Runnable mNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRealAdapter != null && mRealAdapter.getCount() > 1)
                setCurrentItem(getCurrentItem() + 1, true);
            scheduleNext();
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Time between two automatic page turns, in ms. */
    public void setLoopTime(long loopTime) {
        mLoopTime = loopTime;
        // Restarts the wait with the new time; a time of 0 or less stops automatic turning.
        scheduleNext();
    }

    /** Turns the automatic page turning on or off. */
    public void setLoop(boolean loop) {
        mLoop = loop;
        scheduleNext();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        mRealAdapter = adapter;
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        // The pager itself only ever sees the wrapping adapter.
        super.setAdapter(mLoopAdapter);
        // Jumps without animation to count * LOOP_ROUNDS, which is real page 0; with 3 pages that
        // is 30000 of 60000.
        toMiddle();
        scheduleNext();
    }

    /** The adapter given to setAdapter. */
    @Override
    public PagerAdapter getAdapter() {
        return mRealAdapter;
    }

    /** To be called after the adapter's pages changed: shows them from the first page on. */
    public void notifyDataSetChanged() {
        if (mLoopAdapter == null)
            return;
        // Goes through the wrapper, whose getItemPosition always returns POSITION_NONE, so every
        // page view is rebuilt before the pager returns to the first page.
        mLoopAdapter.notifyDataSetChanged();
        toMiddle();
        scheduleNext();
    }

    private void toMiddle() {
        if (mRealAdapter == null)
            return;
        int count = mRealAdapter.getCount();
        // With no pages, the position is left as it is.
        if (count > 0)
            setCurrentItem(count * LOOP_ROUNDS, false);
    }

    private void scheduleNext() {
        removeCallbacks(mNextRunnable);
        // Every call first removes the pending turn, so at most one turn is pending and the wait
        // starts over each time.
        if (mLoop && mAttached && !mTouching && mLoopTime > 0)
            postDelayed(mNextRunnable, mLoopTime);
    }

    /**
     * Watched in dispatchTouchEvent rather than onTouchEvent, so a finger on a child page also
     * pauses the turning.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A down event pauses turning by cancelling the pending turn; up or cancel starts the full
        // wait again.
        if (action == MotionEvent.ACTION_DOWN) {
            mTouching = true;
            scheduleNext();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turning runs only while the view is attached: attaching starts the wait and detaching
        // cancels it.
        mAttached = true;
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        removeCallbacks(mNextRunnable);
        super.onDetachedFromWindow();
    }

    /** Hands pager position p to the real adapter as p modulo its count. */
    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter mReal;

        LoopAdapter(PagerAdapter real) {
            mReal = real;
            // Passes the real adapter's change notices on to the pager, so calling
            // notifyDataSetChanged on the real adapter alone also updates the pages.
            real.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int real(int position) {
            int count = mReal.getCount();
            // Example with 3 pages: position 30004 maps to real page 1. An empty adapter maps
            // every position to 0.
            return count == 0 ? 0 : position % count;
        }

        @Override
        public int getCount() {
            int count = mReal.getCount();
            // Twice LOOP_ROUNDS rounds, so starting in the middle leaves LOOP_ROUNDS rounds of
            // room each way; 3 pages give 60000 positions.
            return count == 0 ? 0 : count * LOOP_ROUNDS * 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mReal.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mReal.destroyItem(container, real(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mReal.setPrimaryItem(container, real(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mReal.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mReal.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mReal.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager remove and recreate every page on each data change, so
            // a change in the real adapter always shows.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mReal.getPageTitle(real(position));
        }

        @Override
        public float getPageWidth(int position) {
            return mReal.getPageWidth(real(position));
        }

        @Override
        public Parcelable saveState() {
            return mReal.saveState();
        }
    }
}
