/*
 * A PopupWindow of a given size that closes when the user touches outside it.
 */
package com.galsalia.SDK.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * A PopupWindow of the given size that closes on a touch outside it and on the back key.
 */
public class SDpopupWindow extends PopupWindow {

    public SDpopupWindow(Context context, int width, int height, boolean focusable) {
        super(context);
        setWidth(width);
        setHeight(height);
        setFocusable(focusable);
        setOutsideTouchable(true);
        // A background drawable, here transparent, is what lets PopupWindow handle outside touches
        // and the back key itself.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
