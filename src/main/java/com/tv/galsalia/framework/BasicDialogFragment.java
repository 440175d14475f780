/*
 * Subclasses name the fragment passed to ApiUtil.cancelRequests; the cancel runs after the
 * platform's own onDestroy.
 */
package com.tv.galsalia.framework;

import android.support.v4.app.DialogFragment;

import com.tv.galsalia.net.ApiUtil;

/**
 * Base of the app's dialogs that load data: requests tagged with the dialog are cancelled when it
 * is destroyed.
 */
public abstract class BasicDialogFragment extends DialogFragment {

	protected abstract BasicDialogFragment getChildFragment();

	@Override
	public void onDestroy() {
		super.onDestroy();
		ApiUtil.cancelRequests(getChildFragment());
	}
}
