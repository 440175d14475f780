/*
 * Turns an order map into the payment SDK's quoted key=value order string with a URL-encoded sign
 * appended. It calls PayTask.pay on a new thread and posts the parsed result to the main thread,
 * where the status picks one PayCallback method.
 */
package com.tv.galsalia.zfb;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 支付宝支付：订单（网页传来的 WIDout_trade_no、WIDsubject、WIDbody、WIDtotal_fee 及后台给出的
 * partner、seller_id、notify_url、sign）交给支付宝SDK，结果在主线程回调
 */
public class PayUtils {
	private Activity activity;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public interface PayCallback {
		/** 支付成功 */
		void paySuccess(PayResult payResult);

		/** 支付失败 */
		void payFail(PayResult payResult);

		/** 支付结果确认中 */
		void payResultCheck(PayResult payResult);

		/** 本机是否有支付宝账户 */
		void payLocalChek(boolean status);
	}

	public PayUtils(Activity activity) {
		this.activity = activity;
	}

	public void pay(HashMap<String, String> map, final PayCallback callback) throws UnsupportedEncodingException {
		// A missing sign is encoded as an empty string, while other missing map values are
		// concatenated by getOrderInfo as the text null.
		String sign = map.get("sign");
		final String payInfo = getOrderInfo(map) + "&sign=\"" + URLEncoder.encode(sign == null ? "" : sign, "UTF-8")
				+ "\"&sign_type=\"RSA\"";
		// PayTask.pay returns its result only when the payment ends, so it runs off the main
		// thread, and mHandler brings the outcome back to the main looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PayResult payResult = new PayResult(new PayTask(activity).pay(payInfo));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String resultStatus = payResult.getResultStatus();
						// Status 9000 goes to paySuccess and 8000 to payResultCheck. Anything
						// else, including a null status from an empty result, goes to payFail.
						// callback must not be null.
						if (TextUtils.equals(resultStatus, "9000")) {
							callback.paySuccess(payResult);
						} else if (TextUtils.equals(resultStatus, "8000")) {
							callback.payResultCheck(payResult);
						} else {
							callback.payFail(payResult);
						}
					}
				});
			}
		}).start();
	}

	private String getOrderInfo(HashMap<String, String> map) {
		return "partner=\"" + map.get("partner") + "\""
				+ "&seller_id=\"" + map.get("seller_id") + "\""
				+ "&out_trade_no=\"" + map.get("WIDout_trade_no") + "\""
				+ "&subject=\"" + map.get("WIDsubject") + "\""
				+ "&body=\"" + map.get("WIDbody") + "\""
				+ "&total_fee=\"" + map.get("WIDtotal_fee") + "\""
				+ "&notify_url=\"" + map.get("notify_url") + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
	}
}
