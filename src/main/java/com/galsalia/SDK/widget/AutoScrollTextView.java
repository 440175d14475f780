/*
 * Once scrolling, this view draws its text itself as a marquee that moves left by mSpeed pixels
 * each step. startScroll puts the text at the right edge and posts mStep. mStep moves the text,
 * wraps it back to the right once it has fully left on the left, redraws, and reposts itself every
 * FRAME ms while mScrolling is set. Before startScroll, TextView draws the text as usual.
 * Detaching stops the steps, and attaching again restarts them if scrolling was on.
 */
package com.galsalia.SDK.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A one-line text that runs from right to left across the view, over and over, once
 * startScroll() is called; speed is in pixels per frame of about 30 ms.
 */
public class AutoScrollTextView extends TextView {
    private static final int FRAME = 30;
    private int mScreenWidth;
    private float mSpeed = 0.5f;
    /**
     * Left edge of the text, measured from the left padding; it starts at the view width and
     * decreases.
     */
    private float mX;
    private boolean mScrolling;
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            mX -= mSpeed;
            // Wraps once the whole text has left on the left: for text 120 px wide, the reset
            // happens when mX falls below -120.
            if (mX < -textWidth())
                mX = startX();
            invalidate();
            if (mScrolling)
                postDelayed(this, FRAME);
        }
    };

    public AutoScrollTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    /** Takes the screen width, the start position of the text while the view has no width yet. */
    public void initDisplayMetrics(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void startScroll() {
        mX = startX();
        mScrolling = true;
        // Removes any posted step first, so calling startScroll twice does not start two step
        // chains that would double the speed.
        removeCallbacks(mStep);
        post(mStep);
    }

    private float startX() {
        // Falls back to the screen width from initDisplayMetrics while the view is not laid out;
        // without that call this is 0 and the text starts at the left edge.
        return getWidth() > 0 ? getWidth() : mScreenWidth;
    }

    private float textWidth() {
        return getPaint().measureText(getText().toString());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mScrolling) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the font box vertically: the glyphs span y + top to y + bottom, so y = (height -
        // bottom - top) / 2 puts their midpoint at half the height.
        float y = (getHeight() - fm.bottom - fm.top) / 2;
        canvas.drawText(getText().toString(), mX + getPaddingLeft(), y, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrolling) {
            removeCallbacks(mStep);
            post(mStep);
        }
    }
}
