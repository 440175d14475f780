/*
 * Wraps an SdWebView built from this container's XML attributes and tells the pull logic when the
 * page sits at its top or bottom edge.
 */
package com.galsalia.SDK.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galsalia.SDK.widget.SdWebView;

/**
 * Pull-to-refresh around an SdWebView. Views added to this container go into the web view.
 */
public class PullToRefreshSDWebView extends PullToRefreshBase<SdWebView> {

    public PullToRefreshSDWebView(Context context) {
        super(context);
    }

    public PullToRefreshSDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SdWebView createRefreshableView(Context context, AttributeSet attrs) {
        SdWebView web = new SdWebView(context, attrs);
        // Cleared because the attributes carry the container's own XML id.
        web.setId(View.NO_ID);
        return web;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        SdWebView web = getRefreshableView();
        // getContentHeight is scaled by screen density to pixels before it is compared with scroll
        // offsets; e.g. 600 at density 2 is 1200 px, so an 800 px tall view reaches its end at
        // scrollY 400 or more.
        float content = web.getContentHeight() * web.getResources().getDisplayMetrics().density;
        return web.getScrollY() >= (int) Math.floor(content) - web.getHeight();
    }
}
