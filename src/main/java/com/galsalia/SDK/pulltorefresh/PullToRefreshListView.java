/*
 * Supplies the ListView that the base class wraps, built from the same XML attributes, and keeps
 * its own empty header and footer rows around whatever adapter is set later.
 */
package com.galsalia.SDK.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh list. Its ListView carries one header row and one footer row of its own (empty,
 * not selectable), so adapter rows start at ListView position 1.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new InternalListView(context, attrs);
        // The attributes carry the outer view's XML id, so it is cleared here to keep two views
        // from sharing one id.
        lv.setId(View.NO_ID);
        lv.addHeaderView(new FrameLayout(context), null, false);
        return lv;
    }

    private static class InternalListView extends ListView {
        private FrameLayout mFooter;

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // The footer goes in at the last moment, after any footers the caller added.
            if (mFooter == null) {
                // mFooter keeps the footer to one per list across repeated setAdapter calls; it
                // must be added before super.setAdapter, since older platform versions accept
                // footers only before an adapter is set.
                mFooter = new FrameLayout(getContext());
                addFooterView(mFooter, null, false);
            }
            super.setAdapter(adapter);
        }
    }
}
