/*
 * The web view calls onShowCustomView when a page enters full screen and onHideCustomView when it
 * leaves. Between those calls, isVideoFullscreen, videoView and videoViewCallback hold the one
 * active video. The older three-argument show method ignores the orientation and takes the same
 * path. getVideoLoadingProgressView hands back the given loading view, or the platform default
 * when none was given. The host must forward its back key to onBackPressed for back to leave full
 * screen.
 */
package com.galsalia.SDK.widget.videoweb;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebChromeClient that plays a page's HTML5 video full screen: the web view's layout
 * (nonVideoLayout) is hidden and the video view the web view hands over is shown in videoLayout,
 * with loadingView while the video loads. Leaving full screen (the page, or back through
 * onBackPressed) brings the web view back. ToggledFullscreenCallback hears of each change. The
 * web view is the one this client is set on.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    /**
     * Host views: this client only toggles their visibility and adds the video view to
     * activityVideoView and removes it again.
     */
    private final View activityNonVideoView;
    private final ViewGroup activityVideoView;
    private final View loadingView;
    private boolean isVideoFullscreen;
    private View videoView;
    /**
     * Told the video was hidden when full screen ends, so the web view can finish its own side.
     */
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView,
                                       WebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (isVideoFullscreen) {
            // Only one video at a time.
            callback.onCustomViewHidden();
            return;
        }
        isVideoFullscreen = true;
        videoView = view;
        videoViewCallback = callback;
        // INVISIBLE rather than GONE keeps the web layout's space in the layout while the video
        // covers it.
        activityNonVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null)
            toggledFullscreenCallback.toggledFullscreen(true);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        // A hide with no video showing is ignored.
        if (!isVideoFullscreen)
            return;
        // The video view is removed and the web layout shown before the web view is told, and the
        // fields are cleared so the next show starts afresh.
        activityVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.removeView(videoView);
        activityNonVideoView.setVisibility(View.VISIBLE);
        if (videoViewCallback != null)
            videoViewCallback.onCustomViewHidden();
        isVideoFullscreen = false;
        videoView = null;
        videoViewCallback = null;
        if (toggledFullscreenCallback != null)
            toggledFullscreenCallback.toggledFullscreen(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null) {
            // Made visible each time it is handed over.
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getVideoLoadingProgressView();
    }

    /**
     * Leaves full-screen video if it is showing. Returns true when it did, so the caller takes
     * back as handled.
     */
    public boolean onBackPressed() {
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
