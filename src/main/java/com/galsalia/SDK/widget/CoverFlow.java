/*
 * Tilts each Gallery child about its vertical axis and pushes it back in depth, in proportion to
 * how far its centre is from the gallery's centre. The constructors enable static transformations,
 * so Gallery asks getChildStaticTransformation for every child when drawing. While
 * setCanTouch(false) is set, onTouchEvent skips the gallery's own touch handling.
 */
package com.galsalia.SDK.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery whose items turn away and recede the farther they are from the centre. An item is
 * getImageWidth() by getImageHeight(): the full inner height and three fifths of the inner width.
 * With setCanTouch(false) the row only moves by program (onFling), while the items themselves
 * still take touches.
 */
public class CoverFlow extends Gallery {
    /**
     * Largest tilt in degrees, reached by a child whose centre is one child-width or more from the
     * centre.
     */
    private static final float MAX_ROTATION = 50f;
    /**
     * Negated where it is used, so the camera moves a fully tilted child 120 units away.
     */
    private static final float MAX_ZOOM = -120f;
    private final Camera mCamera = new Camera();
    private boolean mCanTouch = true;

    public CoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public void setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
    }

    public float getImageWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) * 3f / 5f;
    }

    public float getImageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off, the gallery does no finger scrolling or flinging, and the event is
        // reported as unhandled.
        return mCanTouch && super.onTouchEvent(event);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        super.getChildStaticTransformation(child, t);
        t.setTransformationType(Transformation.TYPE_BOTH);
        float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        float childWidth = child.getWidth();
        float rotation = 0;
        if (childWidth > 0)
            rotation = Math.max(-MAX_ROTATION, Math.min(MAX_ROTATION, (center - childCenter) / childWidth * MAX_ROTATION));
        Matrix matrix = t.getMatrix();
        mCamera.save();
        // Depth grows with the tilt: 25 degrees gives 25 / 50 * 120 = 60 units back.
        mCamera.translate(0f, 0f, Math.abs(rotation) / MAX_ROTATION * -MAX_ZOOM);
        mCamera.rotateY(rotation);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        float w = child.getWidth() / 2f;
        float h = child.getHeight() / 2f;
        // The camera matrix works about the origin, so the child's centre is moved to the origin
        // first and back afterwards, and the turn happens about the child's middle.
        matrix.preTranslate(-w, -h);
        matrix.postTranslate(w, h);
        // True tells the gallery to apply this transformation.
        return true;
    }
}
