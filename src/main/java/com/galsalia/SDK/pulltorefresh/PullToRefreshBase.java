/*
 * Stacks header, a FrameLayout holding the refreshable view, and footer in a vertical LinearLayout
 * whose negative padding hides header and footer. A pull scrolls the whole container: negative
 * scrollY shows the header, positive shows the footer. mState moves from RESET to PULL while the
 * pull is shorter than the header or footer, to RELEASE once it reaches it, and to REFRESHING
 * after a release or setRefreshing(). onInterceptTouchEvent takes a vertical drag from the content
 * only when the subclass's readiness tests allow it, and onTouchEvent turns finger travel into
 * scroll through pullEvent; animated scrolls go through one ValueAnimator.
 */
package com.galsalia.SDK.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsalia.SDK.R;

/**
 * A vertical pull-to-refresh container around one refreshable view. Pulling the content down at
 * its top (or up at its end) past the header (footer) height and releasing starts a refresh, and
 * the refresh listener is called; onRefreshComplete() closes the header again. Views added to this
 * container (from XML or addView) go into the refreshable view when that is a ViewGroup.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The ptrMode XML attribute is read as an ordinal of this enum, so the order of the constants
     * is part of the XML format.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /** Old name of PULL_FROM_START. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

        boolean permitsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Called once per refresh, whichever end was pulled.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Told which end started the refresh; only one of the two listener kinds is kept at a time.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Finger travel is divided by this, so a 120 px drag scrolls 60 px.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Only REFRESHING is visible outside the class, through isRefreshing().
     */
    private static final int STATE_RESET = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;

    private T mRefreshableView;
    private LoadingLayout mHeader, mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    /** The end being pulled or refreshed: PULL_FROM_START, PULL_FROM_END or DISABLED. */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private int mState = STATE_RESET;
    private boolean mRefreshingCanTouch = true;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private final int mTouchSlop;
    /**
     * mInitialY is where the pull is measured from. mLastY and mLastX keep the down point until a
     * drag starts, so checkStartDrag measures total travel since the down.
     */
    private float mInitialY, mLastY, mLastX;
    private boolean mIsBeingDragged;
    private ValueAnimator mScrollAnimator;
    /**
     * Runs the deferred listener call of setRefreshing(true) on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Called from this constructor, before subclass fields are initialised, so
        // createRefreshableView must not depend on them.
        mRefreshableView = createRefreshableView(context, attrs);
        // It takes this view's XML attributes (numColumns, divider...), but not its visibility.
        mRefreshableView.setVisibility(VISIBLE);
        mHeader = new LoadingLayout(context, true);
        mFooter = new LoadingLayout(context, false);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // super.addView is needed because this class's addView sends children into the refreshable
        // view. The order header, content, footer is what the negative padding in onMeasure relies
        // on.
        super.addView(mHeader, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Weight 1 makes the content take all the height the header and footer leave.
        super.addView(wrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        super.addView(mFooter, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // ptrMode must be 0 to 3; when it is absent the default PULL_FROM_START stays.
        mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, mMode.ordinal())];
        a.recycle();
        updateUIForMode();
    }

    /** Creates the view that is pulled; attrs are the XML attributes of this container. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its very end, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView overloads lead to this one, so XML children land in the
        // refreshable view; the constructor's own three children bypass it with super.addView.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode == mMode)
            return;
        mMode = mode;
        updateUIForMode();
    }

    private void updateUIForMode() {
        mHeader.setVisibility(mMode.permitsStart() ? VISIBLE : GONE);
        mFooter.setVisibility(mMode.permitsEnd() ? VISIBLE : GONE);
        // During a refresh mCurrentMode keeps the end being refreshed; BOTH becomes
        // PULL_FROM_START because mCurrentMode names a single end.
        if (!isRefreshing())
            mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
        requestLayout();
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Setting one listener kind clears the other, so callRefreshListener calls at most one.
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Whether the user may touch and scroll the content while a refresh is running. */
    public void setRefreshingCanTouch(boolean canTouch) {
        mRefreshingCanTouch = canTouch;
    }

    public final boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /** Shows the refreshing header and calls the refresh listener. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Shows the refreshing state. With doScroll the header scrolls into view and the listener is
     * called on the next turn of the main loop (so a listener set right after this call is
     * reached); without it the listener is called at once.
     */
    public final void setRefreshing(boolean doScroll) {
        if (isRefreshing())
            return;
        // Set before any listener runs, so a listener sees isRefreshing() true and a repeated call
        // returns early.
        mState = STATE_REFRESHING;
        // Both loading layouts switch to refreshing text; only the one scrolled into view is seen.
        mHeader.setRefreshing();
        mFooter.setRefreshing();
        if (doScroll) {
            smoothScrollTo(refreshingScroll());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Skipped if onRefreshComplete ran in between.
                    if (isRefreshing())
                        callRefreshListener();
                }
            });
        } else {
            callRefreshListener();
        }
    }

    /** Ends a refresh: the header (footer) scrolls away and the pull texts come back. */
    public final void onRefreshComplete() {
        if (!isRefreshing())
            return;
        mState = STATE_RESET;
        mHeader.setPull(false);
        mFooter.setPull(false);
        // Restores the default end for the next setRefreshing called from code.
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
        smoothScrollTo(0);
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            // With OnRefreshListener2 the end comes from mCurrentMode; DISABLED calls neither
            // method.
            if (mCurrentMode == Mode.PULL_FROM_START)
                mOnRefreshListener2.onPullDownToRefresh(this);
            else if (mCurrentMode == Mode.PULL_FROM_END)
                mOnRefreshListener2.onPullUpToRefresh(this);
        }
    }

    /**
     * Scroll that shows the whole header (negative, e.g. -120 for a 120 px header) or the footer
     * (positive); it is 0 before measurement, since measured heights are then 0.
     */
    private int refreshingScroll() {
        if (mCurrentMode == Mode.PULL_FROM_START)
            return -mHeader.getMeasuredHeight();
        if (mCurrentMode == Mode.PULL_FROM_END)
            return mFooter.getMeasuredHeight();
        return 0;
    }

    private void smoothScrollTo(int y) {
        // Only one animator ever drives scrollTo: a running one is cancelled first.
        if (mScrollAnimator != null)
            mScrollAnimator.cancel();
        // Starts from the current scroll, so a pull released at -80 animates from -80 to 0 in 200
        // ms.
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(200);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Header and footer lie outside the visible area until pulled in: the padding hides them.
        int hh = measureLoading(mHeader, widthMeasureSpec);
        int fh = measureLoading(mFooter, widthMeasureSpec);
        // Top padding of minus the header height puts the header just above the visible top: a 120
        // px header gives -120, and the content starts at y 0. A GONE header measures 0 and needs
        // no padding, and the comparison avoids resetting padding on every pass.
        if (getPaddingTop() != -hh || getPaddingBottom() != -fh)
            super.setPadding(0, -hh, 0, -fh);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureLoading(View v, int widthMeasureSpec) {
        if (v.getVisibility() == GONE)
            return 0;
        // Measured at the container's full width with unbounded height, so the header's own
        // content sets the padding.
        v.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return v.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A refresh started before the first layout shows its header once the sizes are known.
        if (isRefreshing() && !mIsBeingDragged && (mScrollAnimator == null || !mScrollAnimator.isRunning()))
            scrollTo(0, refreshingScroll());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No pull can start during a refresh. With mRefreshingCanTouch false, every event is
        // intercepted and then consumed by onTouchEvent, so the content receives nothing.
        if (isRefreshing())
            return !mRefreshingCanTouch;
        if (mMode == Mode.DISABLED)
            return false;
        int action = ev.getActionMasked();
        // UP and CANCEL end any drag state without taking the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialY = mLastY = ev.getY();
            mLastX = ev.getX();
            mIsBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
            checkStartDrag(ev);
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isRefreshing())
            return !mRefreshingCanTouch;
        if (mMode == Mode.DISABLED)
            return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down; it is claimed only when an end is ready, so
                // the later moves come here.
                if (isReadyForPullStart() || isReadyForPullEnd()) {
                    mInitialY = mLastY = ev.getY();
                    mLastX = ev.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // When this view already handles the gesture, onInterceptTouchEvent is not called
                // for it, so the drag test runs here.
                if (!mIsBeingDragged)
                    checkStartDrag(ev);
                if (mIsBeingDragged) {
                    mLastY = ev.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release past the threshold starts a refresh from the current scroll,
                    // keeping mCurrentMode so the right loading layout animates into place and the
                    // right listener method is chosen.
                    if (mState == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mState = STATE_RESET;
                        setRefreshing(true);
                    } else {
                        // A short pull, or any CANCEL, scrolls back with no refresh.
                        mState = STATE_RESET;
                        mHeader.setPull(false);
                        mFooter.setPull(false);
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void checkStartDrag(MotionEvent ev) {
        float dy = ev.getY() - mLastY;
        float dx = ev.getX() - mLastX;
        // A drag needs vertical travel beyond the slop that is also larger than the horizontal
        // travel. Down (dy > 0) picks the header and up picks the footer, each only if the mode
        // allows that end and the subclass reports it ready.
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            if (dy > 0 && mMode.permitsStart() && isReadyForPullStart()) {
                mCurrentMode = Mode.PULL_FROM_START;
                mIsBeingDragged = true;
            } else if (dy < 0 && mMode.permitsEnd() && isReadyForPullEnd()) {
                mCurrentMode = Mode.PULL_FROM_END;
                mIsBeingDragged = true;
            }
            if (mIsBeingDragged)
                mInitialY = mLastY = ev.getY();
        }
    }

    private void pullEvent() {
        int scroll;
        int size;
        LoadingLayout loading;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // Only upward travel counts for the footer: a finger 150 px above the start gives
            // round(150/2) = 75; moving back below the start clamps to 0.
            scroll = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
            size = mFooter.getMeasuredHeight();
            loading = mFooter;
        } else {
            // For the header the min keeps scroll at 0 or below: a finger 150 px below the start
            // gives -75.
            scroll = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
            size = mHeader.getMeasuredHeight();
            loading = mHeader;
        }
        scrollTo(0, scroll);
        // Back at the start the pull is undone, but mIsBeingDragged stays set, so further movement
        // continues the same drag.
        if (scroll == 0) {
            mState = STATE_RESET;
            loading.setPull(false);
            return;
        }
        // Release is reached once the scroll covers the whole header or footer; a 120 px header
        // takes 240 px of finger travel.
        boolean release = Math.abs(scroll) >= size;
        mState = release ? STATE_RELEASE : STATE_PULL;
        loading.setPull(release);
    }

    /** The header or footer: a progress bar and a text. */
    private static class LoadingLayout extends LinearLayout {
        /**
         * True for the header's strings, false for the footer's.
         */
        private final boolean mStart;
        private final ProgressBar mProgress;
        private final TextView mText;

        LoadingLayout(Context context, boolean start) {
            super(context);
            mStart = start;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // Padding given in dp, converted with the display density.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                    context.getResources().getDisplayMetrics());
            setPadding(pad, pad, pad, pad);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgress.setVisibility(GONE);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = pad / 2;
            addView(mProgress, lp);
            mText = new TextView(context);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(mText);
            setPull(false);
        }

        void setPull(boolean release) {
            // Hides the progress bar; release picks this end's release string over its pull
            // string.
            mProgress.setVisibility(GONE);
            if (mStart)
                mText.setText(release ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
            else
                mText.setText(release ? R.string.pull_to_refresh_from_bottom_release : R.string.pull_to_refresh_from_bottom_pull);
        }

        void setRefreshing() {
            mProgress.setVisibility(VISIBLE);
            mText.setText(mStart ? R.string.pull_to_refresh_refreshing : R.string.pull_to_refresh_from_bottom_refreshing);
        }
    }
}
