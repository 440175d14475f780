/*
 * Supplies the two readiness tests that PullToRefreshBase checks before letting a vertical drag
 * become a pull, judged from the wrapped AbsListView's visible children. setAdapter and
 * setOnItemClickListener pass straight through to that view.
 */
package com.galsalia.SDK.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a list or grid: a pull may start when the first row is fully shown (pull
 * down) or the last row is fully shown (pull up).
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Goes to the wrapped view itself, so a view that wraps the adapter in its own setAdapter
     * still does so.
     */
    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) getRefreshableView()).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        // An empty adapter, or a list not yet laid out, counts as ready at both ends, so it can
        // still be pulled.
        if (view.getCount() == 0 || view.getChildCount() == 0)
            return true;
        if (view.getFirstVisiblePosition() > 0)
            return false;
        View first = view.getChildAt(0);
        // Ready only when the first row's top has reached the top padding: with 8 px padding, a
        // top of 8 is ready and a top of 3 is not.
        return first.getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        if (view.getCount() == 0 || view.getChildCount() == 0)
            return true;
        if (view.getLastVisiblePosition() < view.getCount() - 1)
            return false;
        View last = view.getChildAt(view.getChildCount() - 1);
        // Mirror test at the end: the last child's bottom must be at or above the height minus the
        // bottom padding.
        return last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
