/*
 * Gates an action behind login. checkNoLoginShow shows a two-button dialog only when the user is
 * not logged in. Choosing login parks the caller's callback in a static field, and onLoginFinish
 * hands the login page's result to that parked callback once.
 */
package com.tv.galsalia.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.view.View;

import com.galsalia.SDK.utils.JumpActivityHelper;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.tv.galsalia.R;
import com.tv.galsalia.module.user.newsUser.NewsUserLoginActivity;
import com.tv.galsalia.sharedata.UserDataUtils;

/**
 * 未登录时的提示框：checkNoLoginShow 在未登录时弹出提示（登录 / 取消）并返回 true，已登录时返回 false。
 * 选“登录”打开登录页面；callback 在登录成功后收到 true，在取消时收到 false。
 */
public class LoginDialog {

	/** 等待登录结果的回调（同一时间只有一个登录页面） */
	private static OnCallbackListener waiting;

	private Context context;

	public LoginDialog(Context context) {
		this.context = context;
	}

	public boolean checkNoLoginShow(FragmentManager fm, SpannableString text, String title,
			final OnCallbackListener callback) {
		if (new UserDataUtils(context).isLogin()) {
			return false;
		}
		final TVBasicDialogFragment dialog = new TVBasicDialogFragment();
		if (title == null) {
			title = context.getString(R.string.error_title);
		}
		// No cancel listener is passed, so closing the dialog with back or an outside touch
		// dismisses it without calling the callback.
		dialog.show(fm, title, text, null, context.getString(R.string.user_login), context.getString(R.string.cancel),
				"login_dialog", true, true, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A later login choice replaces any callback still waiting, so only the
						// most recent caller hears the result.
						waiting = callback;
						dialog.dismissAllowingStateLoss();
						JumpActivityHelper.jump(context, NewsUserLoginActivity.class);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismissAllowingStateLoss();
						if (callback != null) {
							callback.onCallback(false);
						}
					}
				}, null);
		return true;
	}

	/**
	 * 登录页面结束时调用：把结果交给等待中的回调。
	 */
	public static void onLoginFinish(boolean isLogin) {
		OnCallbackListener callback = waiting;
		// The field is cleared before the call, so a callback that starts a new login can park its
		// own callback without it being wiped.
		waiting = null;
		if (callback != null) {
			callback.onCallback(isLogin);
		}
	}
}
