/*
 * Drives PullToRefreshListView with synthetic touch drags and records which refresh callbacks
 * arrive. A programmatic refresh, a long pull down at the top and a pull up at the end each reach
 * the listener. A short pull, a pull taken back near its start and any pull in DISABLED mode do
 * not. Each list holds three rows, so it sits at both its top and its end.
 */
package com.galsalia.SDK.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {
    /**
     * Each test runs on a new instance of this class, so the recorded calls start empty.
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Builds the list in a fresh activity and lays it out at 480 by 800, so the given rows fit
     * without scrolling.
     */
    private PullToRefreshListView show(int rows) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PullToRefreshListView prlv = new PullToRefreshListView(activity);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < rows; i++)
            items.add("row " + i);
        prlv.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        activity.setContentView(prlv);
        prlv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        prlv.layout(0, 0, 480, 800);
        return prlv;
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> recorder() {
        return new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        };
    }

    /**
     * Sends one down, ten evenly spaced moves and one up at x 200. A drag from 100 to 500 moves in
     * 40-pixel steps.
     */
    private void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200,
                    fromY + (toY - fromY) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 200, toY, 0));
    }

    @Test
    public void setRefreshingReachesListenerSetAfterIt() {
        PullToRefreshListView prlv = show(3);
        prlv.setMode(PullToRefreshBase.Mode.BOTH);
        prlv.setRefreshing();
        // The listener is attached only after setRefreshing, so the down call can come only from
        // work queued on the main looper, which idle then runs.
        prlv.setOnRefreshListener(recorder());
        assertTrue(prlv.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[down]", calls.toString());
        prlv.onRefreshComplete();
        assertFalse(prlv.isRefreshing());
        // The list's own header row puts adapter row 0 at position 1.
        assertEquals(1, prlv.getRefreshableView().getHeaderViewsCount());
    }

    @Test
    public void pullDownAtTopAndUpAtEndRefresh() {
        PullToRefreshListView prlv = show(3);
        prlv.setMode(PullToRefreshBase.Mode.BOTH);
        prlv.setOnRefreshListener(recorder());
        // A 50-pixel pull is released without refreshing, while the 400-pixel pull below starts a
        // refresh at once.
        drag(prlv, 100, 150);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a short pull does not refresh", prlv.isRefreshing());
        drag(prlv, 100, 500);
        assertTrue(prlv.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        // The first refresh is completed before the upward drag. With Mode.BOTH and the list
        // already at its end, that drag is reported as up.
        prlv.onRefreshComplete();
        drag(prlv, 500, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[down, up]", calls.toString());
    }

    @Test
    public void pullTakenBackToItsStartDoesNotRefresh() {
        PullToRefreshListView prlv = show(3);
        prlv.setOnRefreshListener(recorder());
        long t = SystemClock.uptimeMillis();
        prlv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        // the drag starts here, past the touch slop
        prlv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 120, 0));
        // Goes 400 pixels down and then back to 10 pixels past the start, so the pull left at
        // release is too small to refresh.
        prlv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 500, 0));
        prlv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 200, 110, 0));
        prlv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 110, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prlv.isRefreshing());
        assertEquals("[]", calls.toString());
    }

    @Test
    public void disabledModeIgnoresPulls() {
        PullToRefreshListView prlv = show(3);
        // In DISABLED mode even the 400-pixel pull that refreshes in the other test gives no
        // refresh and no call.
        prlv.setMode(PullToRefreshBase.Mode.DISABLED);
        prlv.setOnRefreshListener(recorder());
        drag(prlv, 100, 500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prlv.isRefreshing());
        assertEquals("[]", calls.toString());
    }
}
