/*
 * Hosts the edition's home fragment in main_layout_root. On a fresh start only, it also fetches
 * the backend config and runs the app update check. Back presses are offered to the home fragment
 * first.
 */
package com.tv.galsalia.module.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.ConfigTV;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.net.BackendUtil;
import com.tv.galsalia.utils.AppUpdateUtil;

/**
 * The launcher: shows the edition's home fragment (ConfigTV.getHomeFragment), and at start fetches
 * the backend config and checks for an app update.
 */
public class MainActivity extends BasicActivity {

	/** Requests of the backend config before giving up; each failure moves on to the next host. */
	private static final int BACKEND_TRY_TIME = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		Class<? extends Fragment> home = ConfigTV.getHomeFragment();
		// On a restore the fragment manager brings the home fragment back itself, so it is added
		// only on a fresh create. A null home class shows nothing.
		if (savedInstanceState == null && home != null) {
			FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root, home, null, false,
					getIntent().getExtras());
		}
		if (savedInstanceState == null) {
			// Called with BACKEND_TRY_TIME and 0, and only on a fresh launch, so recreating the
			// activity does not repeat the request or the update check.
			BackendUtil.getInstance(this).getBackend(BACKEND_TRY_TIME, 0);
			new AppUpdateUtil(this).checkAppEdtion(getSupportFragmentManager());
		}
	}

	@Override
	public void onBackPressed() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_layout_root);
		// If a BasicFragment in the root container returns true from onBackPressed, it has
		// consumed the press and the activity stays. Any other fragment, or a false return, falls
		// through to the default.
		if (f instanceof BasicFragment && ((BasicFragment) f).onBackPressed()) return;
		super.onBackPressed();
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
