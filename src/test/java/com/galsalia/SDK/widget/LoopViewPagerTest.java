/*
 * Checks that LoopViewPager wraps from its first page back to the last once its pages arrive after
 * the adapter is set. It must also turn pages by itself every loop time and stop turning after
 * setLoop(false). Positions are compared modulo 3, the page count.
 */
package com.galsalia.SDK.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoopViewPagerTest {
    /**
     * Starts at 0 so the pager first sees an empty adapter.
     */
    private int count = 0;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView tv = new TextView(container.getContext());
            tv.setText("page " + position);
            container.addView(tv);
            return tv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    @Test
    public void goesRoundBothWaysAndTurnsByItself() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoopViewPager pager = new LoopViewPager(activity);
        pager.setLoopTime(5000);
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        // Pages arrive later, as the home screen's ads do.
        count = 3;
        adapter.notifyDataSetChanged();
        pager.notifyDataSetChanged();
        assertEquals(0, pager.getCurrentItem() % 3);
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        assertEquals("before the first page comes the last", 2, pager.getCurrentItem() % 3);
        // Returns to page 0 before the timed part.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);

        // With a loop time of 5000 ms, 5100 ms of idling turns one page, 0 to 1. The next 10100 ms
        // turn two more, 1 to 2 to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(1, pager.getCurrentItem() % 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10100));
        assertEquals("after the last page comes the first", 0, pager.getCurrentItem() % 3);

        pager.setLoop(false);
        // With looping off, the same span that turned two pages before leaves page 0 in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10100));
        assertEquals(0, pager.getCurrentItem() % 3);
    }
}
