/*
 * Changes two base members: the three-argument stream put passes the key as the part's name too,
 * and getParamString is made public.
 */
package com.galsalia.SDK.http;

import java.io.InputStream;

/**
 * 请求参数：android-async-http 的 RequestParams，getParamString 公开（WebView 的 POST 体），
 * put(key, InputStream, contentType) 的第三个参数是内容类型。
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	@Override
	public void put(String key, InputStream stream, String contentType) {
		super.put(key, stream, key, contentType);
	}

	@Override
	public String getParamString() {
		return super.getParamString();
	}
}
