/*
 * Calls come paired: one start, then one finish, per motion.
 */
package com.galsalia.SDK.widget.WheelView;

/**
 * Hears a wheel start and end turning (by finger, fling or to a tapped item).
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
