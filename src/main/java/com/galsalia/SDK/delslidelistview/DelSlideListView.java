/*
 * Watches each gesture in dispatchTouchEvent, before ListView or its rows see it. ACTION_DOWN
 * records the start point and row and clears the per-gesture flags. MOVE decides between a
 * horizontal slide and a vertical move, and UP either hands a slide to slide() or reports a tap.
 * Once a slide or a dismissing down is recognised, the rest of that gesture is consumed here and
 * never reaches ListView. mShownDelete is the single delete view currently visible, and slide()
 * hides any other before showing a new one.
 */
package com.galsalia.SDK.delslidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.galsalia.SDK.R;

/**
 * A ListView whose rows may be slid left to show their delete control: the view with id rl_delete
 * in the row layout, hidden (GONE) until then. A slide shows it only for a row that
 * OnDeleteListioner.isCandelete allows; a slide right on it, a scroll or a touch anywhere else
 * hides it again (that touch is used up, and onBack is called). The delete control's own click does
 * the deleting; the caller then calls deleteItem() so that no recycled row keeps it shown. A plain
 * tap calls ListViewonSingleTapUpListenner.onSingleTapUp and then the usual item click.
 */
public class DelSlideListView extends ListView {
    private OnDeleteListioner mDeleteListener;
    private ListViewonSingleTapUpListenner mTapListener;
    /**
     * The rl_delete view currently made VISIBLE, or null; hideDelete() is the only place it is
     * cleared.
     */
    private View mShownDelete;
    /**
     * Touch slop in pixels: how far a finger must travel before the gesture counts as a move.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * Adapter position under the down point, or INVALID_POSITION when the down hit no row; slide()
     * acts on this row, not on the row under the up point.
     */
    private int mDownPosition;
    /**
     * Set once a move is judged horizontal; every later event of the gesture is consumed.
     */
    private boolean mSliding;
    /**
     * Vertical travel beyond the slop, which suppresses the tap callback at UP.
     */
    private boolean mMoved;
    /**
     * The down only dismissed a shown control; since ListView never received that down, all its
     * later events are consumed too.
     */
    private boolean mSwallow;

    public DelSlideListView(Context context) {
        this(context, null);
    }

    public DelSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDeleteListioner(OnDeleteListioner listener) {
        mDeleteListener = listener;
    }

    public void setSingleTapUpListenner(ListViewonSingleTapUpListenner listener) {
        mTapListener = listener;
    }

    /** Hides the shown delete control; called once its row has been deleted. */
    public void deleteItem() {
        hideDelete();
    }

    private void hideDelete() {
        if (mShownDelete != null)
            mShownDelete.setVisibility(View.GONE);
        mShownDelete = null;
    }

    private View deleteViewAt(int position) {
        // getChildAt takes an index among visible children, so the adapter position is offset by
        // the first visible position; a row scrolled off screen gives null.
        View row = getChildAt(position - getFirstVisiblePosition());
        return row == null ? null : row.findViewById(R.id.rl_delete);
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, so it works for a view
     * nested anywhere in a row; left and top edges count, right and bottom don't. E.g. a 100x80
     * view at (300,500) is hit for raw x 300..399 and y 500..579.
     */
    private static boolean hits(View v, MotionEvent ev) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        float x = ev.getRawX(), y = ev.getRawY();
        return x >= loc[0] && x < loc[0] + v.getWidth() && y >= loc[1] && y < loc[1] + v.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                mSliding = false;
                mMoved = false;
                mSwallow = false;
                // A down on the shown control itself falls through to super so that control's own
                // click still works.
                if (mShownDelete != null && !hits(mShownDelete, ev)) {
                    hideDelete();
                    if (mDeleteListener != null)
                        mDeleteListener.onBack();
                    mSwallow = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwallow || mSliding)
                    return true;
                float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
                // A slide needs horizontal travel beyond the slop and more than twice the
                // vertical. With slop 16, dx=-40 dy=15 slides (40 > 30); dx=-40 dy=25 does not (40
                // < 50), and since 25 > 16 it counts as a vertical move.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
                    mSliding = true;
                    // ListView has already received the down, so it is sent a CANCEL copy of this
                    // event and drops its pressed row instead of later treating the gesture as a
                    // click; the copy is recycled after use.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                // The move still goes on to super so the list can scroll; only the tap report is
                // suppressed.
                if (Math.abs(dy) > mTouchSlop)
                    mMoved = true;
                break;
            case MotionEvent.ACTION_UP:
                if (mSwallow)
                    return true;
                if (mSliding) {
                    // Only the direction at UP matters: a net leftward offset tries to show, and
                    // zero or rightward tries to hide.
                    slide(ev.getX() - mDownX);
                    return true;
                }
                // Called before super, so it runs ahead of ListView's own item click for this UP.
                if (!mMoved && mTapListener != null)
                    mTapListener.onSingleTapUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mSwallow || mSliding)
                    return true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void slide(float dx) {
        if (mDownPosition == INVALID_POSITION)
            return;
        View delete = deleteViewAt(mDownPosition);
        if (dx < 0) {
            // Nothing changes when the row has no rl_delete or its control is already shown.
            if (delete == null || delete == mShownDelete)
                return;
            if (mDeleteListener == null || !mDeleteListener.isCandelete(mDownPosition))
                return;
            // Hides another row's control first, so only one is ever visible.
            hideDelete();
            delete.setVisibility(View.VISIBLE);
            mShownDelete = delete;
        } else if (delete != null && delete == mShownDelete) {
            hideDelete();
            if (mDeleteListener != null)
                mDeleteListener.onBack();
        }
    }
}
