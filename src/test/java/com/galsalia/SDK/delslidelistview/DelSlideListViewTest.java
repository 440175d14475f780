/*
 * Checks in Robolectric that DelSlideListView reveals the delete view only of the row a leftward
 * swipe starts on. The next touch hides it again and calls onBack, rows the listener rejects stay
 * closed, and a click on the revealed delete view removes that row. Three 100-pixel rows sit at
 * the top of a 480 by 800 list, so y 50, 150 and 250 hit rows 0, 1 and 2.
 */
package com.galsalia.SDK.delslidelistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.SDK.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DelSlideListViewTest {
    private final List<String> rows = new ArrayList<String>(Arrays.asList("a", "b", "c"));
    /**
     * Records onBack calls so the test can see that exactly one arrives.
     */
    private final List<String> calls = new ArrayList<String>();
    private DelSlideListView list;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            TextView text = new TextView(parent.getContext());
            text.setText(rows.get(position));
            row.addView(text, new LinearLayout.LayoutParams(0, 100, 1));
            TextView delete = new TextView(parent.getContext());
            // Each row carries a delete view with id rl_delete that starts GONE. The list is
            // expected to show it, and shownDelete finds it by this id.
            delete.setId(R.id.rl_delete);
            delete.setVisibility(View.GONE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is removed from the data before deleteItem and notifyDataSetChanged
                    // run, so the rebuilt list shows the shorter data. position is the one
                    // captured when this row view was made.
                    rows.remove(position);
                    list.deleteItem();
                    notifyDataSetChanged();
                }
            });
            row.addView(delete, new LinearLayout.LayoutParams(100, 100));
            return row;
        }
    };

    private void gesture(float x0, float y, float x1) {
        long t = SystemClock.uptimeMillis();
        // Sends one down, five evenly spaced moves and one up. From 400 to 100 the moves land at
        // 340, 280, 220, 160 and 100.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y, 0));
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Returns the child index of the row whose delete view is visible, or -1. With every row on
     * screen and no scroll, the child index equals the adapter position.
     */
    private int shownDelete() {
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.rl_delete).getVisibility() == View.VISIBLE)
                return i;
        return -1;
    }

    @Test
    public void slideShowsDeleteOfThatRowOnlyAndItDeletesIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        list = new DelSlideListView(activity);
        list.setAdapter(adapter);
        list.setDeleteListioner(new OnDeleteListioner() {
            @Override
            public void onDelete(int position) {
            }

            @Override
            public boolean isCandelete(int position) {
                // Rejecting position 2 is what keeps the third swipe from revealing anything.
                return position != 2;
            }

            @Override
            public void onBack() {
                calls.add("back");
            }
        });
        activity.setContentView(list);
        layout();

        gesture(400, 150, 100); // row 1
        assertEquals(1, shownDelete());
        // A rightward swipe on another row, from 400 to 450, closes the open delete view and fires
        // onBack once.
        gesture(400, 50, 450); // a touch on row 0 hides it
        assertEquals(-1, shownDelete());
        assertEquals("[back]", calls.toString());
        gesture(400, 250, 100); // row 2 may not be deleted
        assertEquals(-1, shownDelete());

        gesture(400, 150, 100);
        list.getChildAt(1).findViewById(R.id.rl_delete).performClick();
        // Laid out again so the list rebuilds its children from the two remaining rows before they
        // are checked.
        layout();
        assertEquals(Arrays.asList("a", "c"), rows);
        assertEquals(-1, shownDelete());
    }
}
