/*
 * Callback with separate success and failure methods, each taking untyped arguments.
 */
package com.galsalia.SDK.widget.callback;

public interface OnSuccessCallbakListener {
	void onSuccess(Object... obj);

	void onFail(Object... obj);
}
