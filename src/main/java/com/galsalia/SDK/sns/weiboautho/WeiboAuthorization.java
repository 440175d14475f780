/*
 * Runs one of two login flows and reports every outcome through the single AuthorizationListener,
 * whose err_code is 0 for success, -1 for an error and -2 for a cancel. Any which_weibo other than
 * 0 runs the QQ flow. The Sina flow hands control to SsoHandler, so the host must pass its
 * activity results to authorizeCallBack; the QQ flow shows a full-screen dialog with a WebView and
 * watches each page it starts loading. Both need the fragment attached, since they use its
 * activity.
 */
package com.galsalia.SDK.sns.weiboautho;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsalia.SDK.sns.AppIDReader;
import com.galsalia.SDK.sns.qq.QQweiboApi;
import com.galsalia.SDK.sns.sharedata.WeiboShareData;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博授权：0 新浪微博（新浪SDK），1 腾讯微博（网页授权）
 */
public class WeiboAuthorization {
	private static final String SINA_SCOPE = "all";
	private Context context;
	private Fragment fragment;
	private AuthorizationListener listener;
	/**
	 * Kept from authorizationSina for authorizeCallBack; null until the Sina flow has run, and
	 * results arriving before then are ignored.
	 */
	private SsoHandler ssoHandler;

	public interface AuthorizationListener {
		/**
		 * @param err_code 0 为成功
		 * @param which_weibo 0 新浪微博，1 腾讯微博
		 */
		void authorizationListener(String access_token, int err_code, int which_weibo, String err);
	}

	public WeiboAuthorization(Context context, Fragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	public void setAuthorizationListener(AuthorizationListener listener) {
		this.listener = listener;
	}

	public void authorization(int which_weibo) {
		if (which_weibo == 0) {
			authorizationSina();
		} else {
			authorizationQQ();
		}
	}

	private void authorizationSina() {
		AuthInfo info = new AuthInfo(context, AppIDReader.getSinaAppKey(context), AppIDReader.getSinaAppUrl(context),
				SINA_SCOPE);
		ssoHandler = new SsoHandler(fragment.getActivity(), info);
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				// Only a valid session is stored; otherwise the bundle's code value is passed back
				// as the error text.
				if (token.isSessionValid()) {
					WeiboShareData.saveSinaToken(context, token.getToken(), token.getExpiresTime(), token.getUid());
					callback(token.getToken(), 0, 0, null);
				} else {
					callback(null, -1, 0, values.getString("code"));
				}
			}

			@Override
			public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
				callback(null, -1, 0, e.getMessage());
			}

			@Override
			public void onCancel() {
				callback(null, -2, 0, null);
			}
		});
	}

	/** 腾讯微博：在网页中授权，回调地址带回 access_token */
	private void authorizationQQ() {
		final Dialog dialog = new Dialog(fragment.getActivity(), android.R.style.Theme_NoTitleBar);
		WebView web = new WebView(fragment.getActivity());
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Checked on every page start; once it returns true for the page url, loading
				// stops, the dialog closes and whatever QQ token WeiboShareData now holds is
				// reported.
				if (QQweiboApi.exchangeAccessToken(context, url)) {
					view.stopLoading();
					dialog.dismiss();
					callback(WeiboShareData.getQQaccessToken(context), 0, 1, null);
				}
			}
		});
		dialog.setContentView(web);
		dialog.show();
		web.loadUrl(QQweiboApi.getRequestUrl(context));
	}

	private void callback(String access_token, int err_code, int which_weibo, String err) {
		// Results with no listener set are dropped.
		if (listener != null) {
			listener.authorizationListener(access_token, err_code, which_weibo, err);
		}
	}

	/** 授权页的Activity结果 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
