/*
 * Checks that a header added to the two-column grid inside PullToRefreshGridViewHead takes a whole
 * row. The adapter then counts the header, one empty filler cell and three items, 1 + 1 + 3 = 5.
 * The header is enabled at position 0, the filler is disabled at 1, the first item x sits at 2,
 * and the header spans the full 480 pixels.
 */
package com.galsalia.SDK.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshGridViewHeadTest {

    @Test
    public void headerFillsARowAndItemsFollowIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PullToRefreshGridViewHead prgv = new PullToRefreshGridViewHead(activity);
        PullToRefreshGridViewHead.InternalGridView grid = (PullToRefreshGridViewHead.InternalGridView) prgv.getRefreshableView();
        grid.setNumColumns(2);
        TextView live = new TextView(activity);
        live.setText("live");
        grid.addHeaderView(live);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("x", "y", "z")));
        activity.setContentView(prgv);
        prgv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        prgv.layout(0, 0, 480, 800);

        // The count of 5 shows that getAdapter returns a wrapping adapter, not the three-item
        // ArrayAdapter, so its positions include the header row.
        ListAdapter adapter = grid.getAdapter();
        assertEquals(1, grid.getHeaderViewCount());
        assertEquals(5, adapter.getCount());
        assertTrue(adapter.isEnabled(0));
        assertFalse("the cell beside the header is empty", adapter.isEnabled(1));
        assertEquals("x", adapter.getItem(2));
        assertEquals(480, live.getWidth());
    }
}
