/*
 * showLoadding updates the text of a dialog already showing under the fixed tag, or shows a new
 * one. dismissLoadding finds that dialog by the tag and dismisses it. Toasts are long and skip
 * null input.
 */
package com.galsalia.SDK.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.galsalia.SDK.widget.LoaddingDialog;

/**
 * Loading dialog and toasts for code that has no BasicFragment at hand. The dialog is found again
 * by its tag, so dismissLoadding needs only the same FragmentManager.
 */
public class ViewHelper {

	private static final String TAG_LOADDING = "view_helper_loadding";

	public static void showLoadding(FragmentManager manager, String text, boolean caceldOnTouchOutside,
			boolean cancelable, DialogInterface.OnCancelListener listener) {
		if (manager == null) return;
		Fragment old = manager.findFragmentByTag(TAG_LOADDING);
		// Reusing a showing dialog avoids stacking a second one when loading starts twice; only
		// its text changes, not its cancel settings or listener.
		if (old instanceof LoaddingDialog && ((LoaddingDialog) old).isShowing()) {
			((LoaddingDialog) old).setText(text);
			return;
		}
		new LoaddingDialog().show(manager, text, caceldOnTouchOutside, cancelable, TAG_LOADDING, listener);
	}

	public static void showLoadding(Context context, FragmentManager manager, int str_res_id,
			boolean caceldOnTouchOutside, boolean cancelable, DialogInterface.OnCancelListener listener) {
		showLoadding(manager, context.getString(str_res_id), caceldOnTouchOutside, cancelable, listener);
	}

	public static void dismissLoadding(FragmentManager manager) {
		if (manager == null) return;
		Fragment old = manager.findFragmentByTag(TAG_LOADDING);
		// The state-loss variant lets dismissal run even after the activity has saved its state.
		if (old instanceof LoaddingDialog) ((LoaddingDialog) old).dismissAllowingStateLoss();
	}

	public static void showToast(Context context, String text) {
		if (context == null || text == null) return;
		// A null context or text shows nothing.
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context context, int res_id) {
		if (context == null) return;
		// getString throws Resources.NotFoundException for an unknown res_id.
		showToast(context, context.getString(res_id));
	}
}
