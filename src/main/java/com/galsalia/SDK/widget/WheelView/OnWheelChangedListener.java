/*
 * The wheel calls this whenever the index actually changes, even mid-drag.
 */
package com.galsalia.SDK.widget.WheelView;

/**
 * Hears the current item of a wheel change.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
