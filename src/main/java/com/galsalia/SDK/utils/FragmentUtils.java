/*
 * Creates a fragment by class and swaps it into a container in one transaction, returning the new
 * instance.
 */
package com.galsalia.SDK.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

	/**
	 * Puts a new fragment of the class into the container, with args as its arguments; tag names it
	 * (the class name when null); addToBackStack lets Back return to what was there before.
	 */
	public static Fragment showFragment(FragmentActivity activity, FragmentManager manager, int container_id,
			Class<? extends Fragment> cls, String tag, boolean addToBackStack, Bundle args) {
		// instantiate builds the class through its public no-argument constructor and attaches
		// args as its arguments.
		Fragment fragment = Fragment.instantiate(activity, cls.getName(), args);
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(container_id, fragment, tag == null ? cls.getName() : tag);
		// The back stack entry is named by tag as given, so it is null when tag is null even
		// though the fragment itself got the class name.
		if (addToBackStack) ft.addToBackStack(tag);
		// Commits even after the activity saved its state; the transaction runs later, so the
		// returned fragment is not attached yet.
		ft.commitAllowingStateLoss();
		return fragment;
	}
}
