/*
 * Scratches a 100 by 100 GuaGuaKaView with horizontal strokes across its full width and counts
 * onLottery calls. Strokes before setTouch(true) do nothing, one stroke is not enough, three
 * strokes fire the listener, and a fourth does not fire it again. NATIVE graphics mode makes
 * Robolectric draw real pixels, so the scratched area can be measured.
 */
package com.galsalia.SDK.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuaGuaKaViewTest {
    /**
     * Counts onLottery calls; the assertions need it to reach 1 and stay there.
     */
    private int lotteries;

    /**
     * Touches down at x 0, moves every 10 pixels to x 100 and lifts there, all at one height y.
     */
    private void stroke(View v, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        for (int x = 10; x <= 100; x += 10)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, y, 0));
    }

    @Test
    public void scratchingOffMostOfTheCoverDrawsTheLotteryOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GuaGuaKaView ggk = new GuaGuaKaView(activity);
        ggk.setBitmapSurface(android.R.color.darker_gray);
        ggk.setOnLotteryListener(new GuaGuaKaView.OnLotteryListener() {
            @Override
            public void onLottery() {
                lotteries++;
            }
        });
        activity.setContentView(ggk);
        ggk.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        ggk.layout(0, 0, 100, 100);

        stroke(ggk, 50);
        assertEquals("no touch before setTouch(true)", 0, lotteries);
        ggk.setTouch(true);
        stroke(ggk, 10);
        assertEquals("a fifth is not enough", 0, lotteries);
        stroke(ggk, 30);
        stroke(ggk, 50);
        assertEquals(1, lotteries);
        stroke(ggk, 70);
        assertEquals(1, lotteries);
    }
}
