/*
 * Stacks two full-size FrameLayouts, the menu layer first and the content layer over it, and moves
 * only the content layer by animating its translationX between 0 and openX(). mOpen holds the
 * target of the last slide, not the current position, and every touch decision reads it.
 * onInterceptTouchEvent records the down point and decides when to take a gesture from the
 * children, onTouchEvent finishes it, and the slide starts only on finger up.
 */
package com.galsalia.SDK.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the content: toggle() slides the content (above view) right, leaving
 * behindOffset of it on screen, to show the menu (behind view) and slides it back. The behind view
 * darkens by fadeDegree as it closes. A horizontal swipe on the content (anywhere with
 * TOUCHMODE_FULLSCREEN, from the left edge with TOUCHMODE_MARGIN) opens or closes it, and a tap on
 * the content while open closes it.
 */
public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private Drawable mShadow;
    /**
     * Pixels of content left showing when open; also the menu layer's right margin, so the menu
     * fills exactly the uncovered width.
     */
    private int mBehindOffset;
    private float mFadeDegree;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private boolean mOpen;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mDragging;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBehind.setVisibility(INVISIBLE);
    }

    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setShadowDrawable(int resId) {
        mShadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
        mBehind.requestLayout();
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    public void toggle() {
        slide(!mOpen);
    }

    private int openX() {
        // Target translation when open, e.g. width 1080 and offset 120 give 960; clamped to 0 when
        // the offset exceeds the width.
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void slide(boolean open) {
        // Set before animating, and the cancel below lets a toggle during a slide reverse from the
        // content's current position.
        mOpen = open;
        mBehind.setVisibility(VISIBLE);
        mAbove.animate().cancel();
        mAbove.animate().translationX(open ? openX() : 0).setDuration(250).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Reads mOpen when the animation ends, so a slide reopened meanwhile keeps the
                // menu visible.
                if (!mOpen)
                    mBehind.setVisibility(INVISIBLE);
            }
        }).setUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                // Fraction open, 0 to 1; the zero check avoids dividing by openX() before the view
                // has a width.
                float open = openX() == 0 ? 0 : mAbove.getTranslationX() / openX();
                // Alpha runs from 1 - fadeDegree when closed to 1 when open, e.g. fadeDegree 0.4
                // half open gives 0.8; the invalidate that follows redraws the shadow that tracks
                // the content.
                mBehind.setAlpha(1 - mFadeDegree * (1 - open));
                invalidate();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This handler sees every ACTION_DOWN before the children do, so the down point
                // stored here is what onTouchEvent and canSwipe measure from.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // While open the content only closes the menu.
                return mOpen && mDownX >= mAbove.getTranslationX();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A move is taken from the children only past the slop, more horizontal than
                // vertical and in a direction canSwipe allows; once true, later events go to
                // onTouchEvent.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY) && canSwipe(dx))
                    mDragging = true;
                return mDragging;
        }
        return false;
    }

    private boolean canSwipe(float dx) {
        if (mOpen)
            return dx < 0;
        if (dx < 0 || mTouchModeAbove == TOUCHMODE_NONE)
            return false;
        // Closed: FULLSCREEN accepts a rightward swipe anywhere, MARGIN only one that went down in
        // the left tenth, e.g. x below 108 on a 1080 px view.
        return mTouchModeAbove == TOUCHMODE_FULLSCREEN || mDownX < getWidth() / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture when no child took it and it could close or open the menu;
                // canSwipe(1) tests a rightward swipe from the stored down point.
                return mOpen || canSwipe(1);
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop && canSwipe(dx))
                    mDragging = true;
                return true;
            case MotionEvent.ACTION_UP:
                // A drag opens when it ended right of where it began, else closes; a tap while
                // open closes.
                if (mDragging)
                    slide(ev.getX() - mDownX > 0);
                else if (mOpen)
                    slide(false);
                mDragging = false;
                return true;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow lies along the left edge of the content while it is moved aside.
        float x = mAbove.getTranslationX();
        if (mShadow != null && x > 0) {
            // Falls back to 10 dp when the drawable has no intrinsic width, as with a plain color.
            int w = mShadow.getIntrinsicWidth() > 0 ? mShadow.getIntrinsicWidth()
                    : (int) (10 * getResources().getDisplayMetrics().density);
            // The shadow ends at the content's left edge, e.g. x 960 and width 20 draw from 940 to
            // 960.
            mShadow.setBounds((int) x - w, 0, (int) x, getHeight());
            mShadow.draw(canvas);
        }
    }
}
