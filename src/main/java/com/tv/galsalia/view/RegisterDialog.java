/*
 * Shows the first-run register prompt through a TVBasicDialogFragment and sends each outcome to
 * one optional callback: the register button dismisses, opens NewsUserLoginActivity with
 * KEY_REGISTER set and reports true, while the cancel button and a cancel of the dialog report
 * false.
 */
package com.tv.galsalia.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.view.View;

import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.tv.galsalia.R;
import com.tv.galsalia.module.user.newsUser.NewsUserLoginActivity;
import com.tv.galsalia.sharedata.ShareData;

/**
 * 首次启动时的注册提示（注册 / 取消），只出现一次。选“注册”打开登录页面的注册流程；callback 收到是否选了注册（返回键或点外面关掉算没选）。
 */
public class RegisterDialog {

	private Context context;

	public RegisterDialog(Context context) {
		this.context = context;
	}

	public void show(FragmentManager fm, SpannableString text, String title, final OnCallbackListener callback) {
		// Stored before the dialog is built, so the first run counts as used whatever the user
		// picks later.
		new ShareData(context).saveFirst();
		final TVBasicDialogFragment dialog = new TVBasicDialogFragment();
		if (title == null) {
			title = context.getString(R.string.error_title);
		}
		dialog.show(fm, title, text, null, context.getString(R.string.user_register),
				context.getString(R.string.cancel), "register_dialog", true, true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// dismissAllowingStateLoss closes the dialog even if the host has already
						// saved its state, where a plain dismiss would throw.
						dialog.dismissAllowingStateLoss();
						Intent intent = new Intent(context, NewsUserLoginActivity.class);
						intent.putExtra(NewsUserLoginActivity.KEY_REGISTER, true);
						context.startActivity(intent);
						if (callback != null) {
							callback.onCallback(true);
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismissAllowingStateLoss();
						if (callback != null) {
							callback.onCallback(false);
						}
					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						// No dismiss is needed here, since a cancel already closes the dialog.
						if (callback != null) {
							callback.onCallback(false);
						}
					}
				});
	}
}
