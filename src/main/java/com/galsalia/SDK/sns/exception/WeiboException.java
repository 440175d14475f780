/*
 * Checked exception carrying a numeric status code beside its message; ToastMsg shows only the
 * message text as a short toast.
 */
package com.galsalia.SDK.sns.exception;

import android.content.Context;
import android.widget.Toast;

/**
 * 分享异常：10000 未授权，10002 授权过期，40001 解析失败，40002 参数错误，40003 文件不存在，40004 未安装客户端
 */
public class WeiboException extends Exception {
	private int statusCode;

	public WeiboException(int statusCode, String msg) {
		super(msg);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void ToastMsg(Context context) {
		Toast.makeText(context, getMessage(), Toast.LENGTH_SHORT).show();
	}
}
