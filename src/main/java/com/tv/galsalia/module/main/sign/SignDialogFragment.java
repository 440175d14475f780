/*
 * Decides from the home page data whether to offer the daily sign-in, and sends the sign request
 * when the user accepts. checkSign returns silently when the user is logged out, the JSON has no
 * sign object, or is_sign is not "0". Otherwise it shows this dialog with the gold amount in its
 * text. The positive button calls sign. On success, sign stores the new coin total, shows a toast,
 * dismisses the dialog and reports the gold to the callback.
 */
package com.tv.galsalia.module.main.sign;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.view.View;
import android.widget.Toast;

import com.galsalia.SDK.utils.JSONUitls;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.view.TVBasicDialogFragment;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

/**
 * 每日签到对话框。首页数据的 sign 为今日签到状态 {is_sign, gold}：已登录且今日未签到（is_sign 为 "0"）
 * 时弹出；点"签到"向服务器签到，成功后保存金币数并回调所得金币。
 */
public class SignDialogFragment extends TVBasicDialogFragment {

	public interface signGoldCallback {
		void signSuccess(int gold);
	}

	/**
	 * data is the raw home page JSON text, and callback may be null.
	 */
	public void checkSign(final Activity activity, FragmentManager fm, String data, final signGoldCallback callback) {
		if (!new UserDataUtils(activity).isLogin())
			return;
		JSONObject sign;
		try {
			sign = new JSONObject(data).getJSONObject("sign");
		} catch (JSONException e) {
			return;
		}
		// A missing is_sign defaults to "1" and is treated as already signed, so only an explicit
		// "0" shows the dialog.
		if (!"0".equals(JSONUitls.getString(sign, "is_sign", "1")))
			return;
		// A missing gold shows as 0. For example, gold "5" gives 今日签到可得5金币.
		String text = "今日签到可得" + JSONUitls.getString(sign, "gold", "0") + "金币";
		show(fm, "每日签到", new SpannableString(text), null, "签到", "以后再说", "sign_dialog", false, true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sign(activity, callback);
					}
				}, null, null);
	}

	private void sign(final Activity activity, final signGoldCallback callback) {
		HomeApi.getInstance(activity).sign(null, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					// gold and coin arrive as strings. A non-numeric value throws
					// NumberFormatException, which the catch below passes to onFailure, so nothing
					// after the failing line runs.
					int gold = Integer.valueOf(obj.getString("gold"));
					new UserDataUtils(activity).saveCoin(Integer.valueOf(obj.getString("coin")));
					Toast.makeText(activity, "签到成功，获得" + gold + "金币", Toast.LENGTH_SHORT).show();
					// dismissAllowingStateLoss lets the dialog close even when the response
					// arrives after the activity has saved its state.
					dismissAllowingStateLoss();
					if (callback != null)
						callback.signSuccess(gold);
				} catch (Exception e) {
					onFailure(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(activity, StringUtil.addErrMsg(activity.getString(R.string.get_data_err), throwable.getMessage()),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
