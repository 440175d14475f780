/*
 * Single-fragment host for WebSurpriseFragment: main_layout, intent extras as arguments, and Back
 * routed to the fragment first.
 */
package com.tv.galsalia.module.web;

import android.content.Context;
import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

public class WebSurpriseActivity extends BasicActivity {
	WebSurpriseFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		fragment = new WebSurpriseFragment();
		fragment.setArguments(getIntent().getExtras());
		// The fragment is placed with replace, so the root container always holds just this one
		// fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_root, fragment).commitAllowingStateLoss();
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}

	@Override
	public void onBackPressed() {
		// A true result from the fragment means Back was handled there and the activity stays
		// open.
		if(!fragment.onBackPressed()){
			super.onBackPressed();
		}
	}
}
