/*
 * Screen helpers: conversion between dip and pixels by display density, hiding the soft keyboard,
 * and switching full screen together with keep-screen-on.
 */
package com.galsalia.SDK.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ScreenTools {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to nearest: at density 1.5, 11 dp is 16.5 + 0.5,
		// giving 17 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideSoftKeybord(Activity activity) {
		View focus = activity.getCurrentFocus();
		// The window token comes from the focused view, so nothing happens when no view has focus.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Enters (full) or leaves full screen; with keepScreenOn the screen stays on while full. */
	public static void fullScreenChange(Activity activity, boolean full, boolean keepScreenOn) {
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		if (full) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		// The flags are edited on the attributes object and take effect only once it is set back
		// on the window.
		activity.getWindow().setAttributes(attrs);
		if (full && keepScreenOn) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
