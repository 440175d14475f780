/*
 * Supplies a plain GridView built from this container's own XML attributes as the refreshable
 * view; all pull and readiness logic comes from PullToRefreshAdapterViewBase.
 */
package com.galsalia.SDK.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Pull-to-refresh grid. The grid takes the android: attributes of this view (numColumns,
 * spacing...).
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gv = new GridView(context, attrs);
        // The grid would otherwise take the container's android:id from the same attrs; NO_ID
        // leaves that id on the container only.
        gv.setId(View.NO_ID);
        return gv;
    }
}
