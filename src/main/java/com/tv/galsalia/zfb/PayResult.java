/*
 * Parses the raw result string from the payment SDK. It splits the string on semicolons and keeps
 * the braced value of the last resultStatus part, so resultStatus={9000};memo={} gives 9000, and
 * an empty or null input leaves the status null.
 */
package com.tv.galsalia.zfb;

import android.text.TextUtils;

/**
 * 支付宝的支付结果：resultStatus={9000};memo={...};result={...}
 * resultStatus 9000 支付成功，8000 结果确认中，其它为失败
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = resultParam.substring("resultStatus={".length(), resultParam.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
