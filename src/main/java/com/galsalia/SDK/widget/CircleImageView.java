/*
 * Clips the ImageView's normal drawing to a circle centred in the padded area, with a radius of
 * half the shorter side.
 */
package com.galsalia.SDK.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn in the largest circle that fits its content area.
 */
public class CircleImageView extends ImageView {
    private final Path mClip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        mClip.reset();
        // The path is rebuilt on every draw from the current size and padding; for example, a 200
        // x 100 content area gives radius 50.
        mClip.addCircle(getPaddingLeft() + w / 2, getPaddingTop() + h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip, so drawing after this view's content is
        // not cut.
        canvas.restoreToCount(save);
    }
}
