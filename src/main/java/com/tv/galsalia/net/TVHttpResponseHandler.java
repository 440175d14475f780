/*
 * Adapts the SDK's text callbacks to decrypted ones: onSuccess decodes and decrypts the body and
 * passes the plain text to onSuccessDecrypt, and every failure path ends in onFailureDecrypt
 * through onFailure.
 */
package com.tv.galsalia.net;

import android.util.Base64;

import com.galsalia.SDK.http.TextHttpResponseHandler;
import com.tv.galsalia.utils.Config;
import com.tv.galsalia.utils.SecretUtils;

import org.apache.http.Header;

/**
 * 后台响应回调，解开响应后交给 onSuccessDecrypt。
 *
 * 响应格式（与后台约定）：响应体是 JSON 文本（UTF-8）经 3DES 加密后的 Base64（无换行），
 * 密钥是请求里带的 skey，即本次启动的 Config.SKEY（24 位，见 SecretUtils）。
 * 解不开的响应和网络/HTTP 错误都交给 onFailureDecrypt；调用方也可以自己调用 onFailure。
 */
public abstract class TVHttpResponseHandler extends TextHttpResponseHandler {

	public abstract void onSuccessDecrypt(int statusCode, Header[] headers, String responseString);

	public abstract void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		String text;
		try {
			// Base64.decode throws IllegalArgumentException on malformed input; a null from
			// decryptMode is turned into the same exception so both land in the catch.
			byte[] bytes = SecretUtils.decryptMode(Base64.decode(responseString, Base64.NO_WRAP), Config.SKEY);
			if (bytes == null) {
				throw new IllegalArgumentException("decrypt failed");
			}
			text = new String(bytes, "UTF-8");
		} catch (Exception e) {
			// The raw, still-encrypted text goes on as responseString; return stops
			// onSuccessDecrypt from also running.
			onFailure(statusCode, headers, responseString, e);
			return;
		}
		onSuccessDecrypt(statusCode, headers, text);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onFailureDecrypt(statusCode, headers, responseString, throwable);
	}
}
