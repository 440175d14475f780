/*
 * Turns the base handler's byte-array success and failure callbacks into String callbacks,
 * decoding the body with getCharset().
 */
package com.galsalia.SDK.http;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * 文本响应回调：响应体按 UTF-8（或 setCharset 指定的编码）转为字符串。
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {

	public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

	public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
		onSuccess(statusCode, headers, getResponseString(responseBytes));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
		onFailure(statusCode, headers, getResponseString(responseBytes), throwable);
	}

	private String getResponseString(byte[] bytes) {
		// A null body gives a null string rather than an empty one.
		if (bytes == null) {
			return null;
		}
		try {
			return new String(bytes, getCharset());
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform default charset instead of
			// failing the callback.
			return new String(bytes);
		}
	}
}
