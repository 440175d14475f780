/*
 * Single-method callback that receives any number of untyped arguments.
 */
package com.galsalia.SDK.widget.callback;

public interface OnCallbackListener {
	void onCallback(Object... obj);
}
