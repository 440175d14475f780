/*
 * A scratch card. The cover drawable is painted into an offscreen bitmap the size of the view, and
 * finger strokes are drawn into that bitmap with a CLEAR paint, so erased pixels let what is
 * beneath show through. setBitmapSurface stores the resource id and builds the bitmap;
 * onSizeChanged rebuilds it for a new size until the card is finished, so a call made before
 * layout still works. At the end of each stroke clearedPart samples the bitmap. At REVEAL or more
 * the cover is wiped, mDone is set and the listener is called, and touches are ignored until
 * setBitmapSurface is called again.
 */
package com.galsalia.SDK.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

/**
 * A scratch card: setBitmapSurface covers the view with a drawable (which takes the place of its
 * background), and a finger drawn over it rubs the cover off so that what lies under the view
 * shows. Once REVEAL of the cover is gone the rest is cleared and OnLotteryListener.onLottery() is
 * called, once per surface. Touch is taken only after setTouch(true).
 */
public class GuaGuaKaView extends View {
    /**
     * Share of sample points that must be transparent to finish the card: 0.4 is 160 of 400.
     */
    private static final float REVEAL = 0.4f;

    public interface OnLotteryListener {
        void onLottery();
    }

    private final Paint mErase = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Bitmap mCover;
    private Canvas mCoverCanvas;
    private int mSurfaceRes;
    private boolean mTouch;
    private boolean mPlaySound;
    private boolean mDone;
    private long mLastSound;
    private float mLastX, mLastY;
    private OnLotteryListener mListener;

    public GuaGuaKaView(Context context) {
        this(context, null);
    }

    public GuaGuaKaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR mode makes every pixel under the stroke fully transparent in the cover bitmap
        // instead of painting a colour.
        mErase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mErase.setStyle(Paint.Style.STROKE);
        mErase.setStrokeCap(Paint.Cap.ROUND);
        mErase.setStrokeJoin(Paint.Join.ROUND);
        // Strokes are 20 dp wide, converted to pixels by the screen density.
        mErase.setStrokeWidth(20 * getResources().getDisplayMetrics().density);
    }

    public void setTouch(boolean touch) {
        mTouch = touch;
    }

    public void setPlaySound(boolean playSound) {
        mPlaySound = playSound;
    }

    public void setOnLotteryListener(OnLotteryListener listener) {
        mListener = listener;
    }

    /** Covers the view with the drawable resId, fresh and unscratched. */
    public void setBitmapSurface(int resId) {
        mSurfaceRes = resId;
        mDone = false;
        // Drops the background, so rubbed-off parts show what is under the view rather than a
        // background.
        setBackgroundDrawable(null);
        // Before layout the size is 0 and makeCover does nothing; onSizeChanged builds the cover
        // once the view has a size.
        makeCover(getWidth(), getHeight());
        invalidate();
    }

    /** Frees the cover bitmap. */
    public void recycle() {
        if (mCover != null)
            mCover.recycle();
        mCover = null;
        mCoverCanvas = null;
    }

    private void makeCover(int w, int h) {
        // Frees the old bitmap first, so there is never more than one cover. With no resource set
        // or an empty size, the view is left without a cover.
        recycle();
        if (mSurfaceRes == 0 || w <= 0 || h <= 0)
            return;
        mCover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCoverCanvas = new Canvas(mCover);
        Drawable d = getResources().getDrawable(mSurfaceRes);
        d.setBounds(0, 0, w, h);
        d.draw(mCoverCanvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Once the card is finished, a size change does not bring the cover back.
        if (!mDone)
            makeCover(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCover != null && !mCover.isRecycled())
            canvas.drawBitmap(mCover, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the view gets no more events from that gesture.
        if (!mTouch || mCoverCanvas == null || mDone)
            return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture while the user scratches.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.reset();
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                sound();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move ends the curve at the midpoint between the last point and the new one,
                // with the last point as control, which smooths the stroke. The whole path from
                // the down point is drawn again each time, and clearing the same pixels twice
                // leaves them the same.
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                mCoverCanvas.drawPath(mPath, mErase);
                sound();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPath.lineTo(x, y);
                mCoverCanvas.drawPath(mPath, mErase);
                invalidate();
                // This is checked only when the finger lifts; for example, 170 clear samples out
                // of 400 gives 0.425, which finishes the card.
                if (clearedPart() >= REVEAL) {
                    mDone = true;
                    // Wipes the rest of the cover to transparent. The bitmap is kept, so onDraw
                    // still draws it, now fully clear.
                    mCover.eraseColor(0);
                    if (mListener != null)
                        mListener.onLottery();
                }
                break;
        }
        return true;
    }

    private void sound() {
        long now = SystemClock.uptimeMillis();
        // Plays at most one click per 200 ms, so a fast stroke does not click on every move event.
        if (mPlaySound && now - mLastSound > 200) {
            mLastSound = now;
            playSoundEffect(SoundEffectConstants.CLICK);
        }
    }

    /** The part of the cover rubbed off, sampled on a 20 x 20 grid. */
    private float clearedPart() {
        // Samples the centres of a 20 x 20 grid of cells: on a 400 px width, column i is at 400 *
        // (2i + 1) / 40, that is 10, 30, ..., 390. A pixel counts as cleared when its alpha, the
        // top byte, is 0.
        int w = mCover.getWidth(), h = mCover.getHeight();
        int cleared = 0;
        for (int i = 0; i < 20; i++)
            for (int j = 0; j < 20; j++)
                if (mCover.getPixel(w * (2 * i + 1) / 40, h * (2 * j + 1) / 40) >>> 24 == 0)
                    cleared++;
        return cleared / 400f;
    }
}
