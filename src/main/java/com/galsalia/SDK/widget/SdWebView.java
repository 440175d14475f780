/*
 * A WebView that both constructors set up the same way: JavaScript and DOM storage on, a wide
 * viewport with overview mode so pages open scaled to the width, and pinch zoom without on-screen
 * zoom buttons.
 */
package com.galsalia.SDK.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's WebView: JavaScript, DOM storage and zooming by pinch are on, pages fit the width.
 */
public class SdWebView extends WebView {

    public SdWebView(Context context) {
        super(context);
        init();
    }

    public SdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
        // Zoom stays available through pinch while the buttons are hidden.
        s.setDisplayZoomControls(false);
    }

    /** Hides the zoom buttons of the given web view. */
    public void setZoomControlGone(View view) {
        // Acts only on WebView instances; any other view is left as it is.
        if (view instanceof WebView)
            ((WebView) view).getSettings().setDisplayZoomControls(false);
    }
}
