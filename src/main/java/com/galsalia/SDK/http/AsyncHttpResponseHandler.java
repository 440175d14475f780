package com.galsalia.SDK.http;

/**
 * 响应回调基类：android-async-http 的 AsyncHttpResponseHandler，回调在创建它的线程的 Looper 上执行。
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
