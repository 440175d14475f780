/*
 * startActivity packs the caller's bundle and the fragment class name into the intent. onCreate
 * reads the name back, removes it, and shows that fragment with the remaining extras as arguments.
 * Subclasses can set KEY_FRAGMENT on their own intent before calling super.onCreate.
 */
package com.tv.galsalia.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.R;

/**
 * Generic host: shows the fragment class named in the start intent, with the intent's bundle as its
 * arguments. Back goes to the fragment first (BasicFragment.onBackPressed), then closes the screen.
 */
public class SDActivity extends BasicActivity {

	public static final String KEY_FRAGMENT = "sd_fragment_class";

	public static void startActivity(Context context, Bundle bundle, String fragment_class) {
		Intent intent = new Intent(context, SDActivity.class);
		if (bundle != null) intent.putExtras(bundle);
		intent.putExtra(KEY_FRAGMENT, fragment_class);
		// Starting an activity from a context that isn't an activity needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// On recreation the fragment manager restores the shown fragment, so adding it again would
		// duplicate it.
		if (savedInstanceState != null) return;
		Bundle args = getIntent().getExtras();
		String name = args.getString(KEY_FRAGMENT);
		// Removed so the fragment's arguments hold only the caller's bundle.
		args.remove(KEY_FRAGMENT);
		try {
			FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root,
					(Class<? extends Fragment>) Class.forName(name), null, false, args);
		} catch (ClassNotFoundException e) {
			// An unknown class name fails at once, with the name as the message.
			throw new IllegalArgumentException(name, e);
		}
	}

	@Override
	public void onBackPressed() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
		// A true return from the fragment consumes back; otherwise the screen closes as usual.
		if (f instanceof BasicFragment && ((BasicFragment) f).onBackPressed()) return;
		super.onBackPressed();
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
