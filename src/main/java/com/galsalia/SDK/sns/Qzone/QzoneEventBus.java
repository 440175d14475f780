/*
 * Immutable holder for the three arguments of an onActivityResult call, so the whole result can
 * travel as one event object; data may be null, as in any activity result.
 */
package com.galsalia.SDK.sns.Qzone;

import android.content.Intent;

/**
 * QQ登录/分享的Activity结果，经 ShareUtil.EVENT_BUS 转给 ShareUtil
 */
public class QzoneEventBus {
	private int requestCode;
	private int resultCode;
	private Intent data;

	public QzoneEventBus(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Intent getData() {
		return data;
	}
}
