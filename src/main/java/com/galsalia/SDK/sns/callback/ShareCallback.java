/*
 * The WeChat result handler calls one of these two methods per delivered result.
 */
package com.galsalia.SDK.sns.callback;

/**
 * 分享结果回调
 */
public interface ShareCallback {
	void OnSentFailed(int ErrCode, String ErrMsg);

	void OnSentComplete(int RetCode, String RetMsg);
}
