/*
 * Opens the invite-friend screen by naming InviteFriendFragment in the KEY_FRAGMENT extra before
 * the base activity's onCreate runs.
 */
package com.tv.galsalia.module.invite;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;

/**
 * 邀请好友（InviteFriendFragment）。
 */
public class InviteFriendActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(KEY_FRAGMENT, InviteFriendFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
