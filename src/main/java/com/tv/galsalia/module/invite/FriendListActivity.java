/*
 * Opens the friend list screen by naming FriendListFragment in the intent extra KEY_FRAGMENT, and
 * does this before the base activity's onCreate runs.
 */
package com.tv.galsalia.module.invite;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;

/**
 * 我的好友（FriendListFragment）。
 */
public class FriendListActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(KEY_FRAGMENT, FriendListFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
