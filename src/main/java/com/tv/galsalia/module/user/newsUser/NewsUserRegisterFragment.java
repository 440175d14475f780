/*
 * Registers a new account, with both buttons sharing onClick. A phone number is required first.
 * The get-code button then requests an SMS code and starts the countdown on that button, while the
 * register button also needs a code and a password. After a successful register, the phone and
 * password are passed as phonenum and pswd to NewsUserRegisterSucessFragment, and this page
 * finishes.
 */
package com.tv.galsalia.module.user.newsUser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.user.tools.CountDownTask;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;

import org.apache.http.Header;

/**
 * 注册：手机号、短信验证码（60 秒内不能再取）、密码、邀请码（选填）。注册成功后打开
 * NewsUserRegisterSucessFragment，由它发出用新账号登录的事件。
 */
public class NewsUserRegisterFragment extends NewsUserBasicFragment implements View.OnClickListener {
	private EditText et_phone, et_code, et_password, et_invite;
	private Button btn_getcode;
	/**
	 * Created in onActivityCreated with the get-code button and stopped in onDestroy, so the
	 * countdown does not outlive the page.
	 */
	private CountDownTask countDownTask;

	@Override
	protected String getUmengName() {
		return getString(R.string.user_register_title);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newsuser_register, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getHeadView().getTitleTextView().setText(R.string.user_register_title);
		et_phone = (EditText) getView().findViewById(R.id.et_register_phone);
		et_code = (EditText) getView().findViewById(R.id.et_register_code);
		et_password = (EditText) getView().findViewById(R.id.et_register_password);
		et_invite = (EditText) getView().findViewById(R.id.et_register_invite);
		btn_getcode = (Button) getView().findViewById(R.id.btn_register_getcode);
		btn_getcode.setOnClickListener(this);
		getView().findViewById(R.id.btn_register).setOnClickListener(this);
		countDownTask = new CountDownTask(mActivity, btn_getcode);
		countDownTask.init();
	}

	@Override
	public void onClick(View v) {
		// Checked before branching, so both buttons need a phone number.
		final String phone = et_phone.getText().toString().trim();
		if (StringUtil.isEmpty(phone)) {
			showToast(R.string.user_phone_empty);
			return;
		}
		if (v.getId() == R.id.btn_register_getcode) {
			NewsUserApi.getInstance(mActivity).getCode(this, phone, new TVHttpResponseHandler() {
				@Override
				public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
					// The server message is shown whether or not the code was sent. The countdown
					// starts only when checkResult passes, so a rejected request starts no
					// countdown.
					showToast(ParseUtil.parseErrMsg(responseString, getString(R.string.get_data_err)));
					if (ParseUtil.checkResult(responseString)) {
						countDownTask.startCountDown();
					}
				}

				@Override
				public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
				}
			});
			return;
		}
		String code = et_code.getText().toString().trim();
		// The password is not trimmed, as on the login page, so the same typed value is what later
		// logs in.
		final String password = et_password.getText().toString();
		if (StringUtil.isEmpty(code)) {
			showToast(R.string.user_code_empty);
			return;
		}
		if (StringUtil.isEmpty(password)) {
			showToast(R.string.user_password_empty);
			return;
		}
		// The invite code is optional, and an empty trimmed string is sent when the field is
		// blank.
		NewsUserApi.getInstance(mActivity).register(this, phone, code, password, et_invite.getText().toString().trim(),
				new TVHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadding(R.string.upload_loadding, false, false, null);
					}

					@Override
					public void onFinish() {
						dismissLoadding();
					}

					@Override
					public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
						// On a failed result the page stays open with the entered values, and the
						// server message is shown.
						if (!ParseUtil.checkResult(responseString)) {
							showToast(ParseUtil.parseErrMsg(responseString, getString(R.string.get_data_err)));
							return;
						}
						Bundle args = new Bundle();
						args.putString("phonenum", phone);
						args.putString("pswd", password);
						// The new account is passed on rather than saved here, so nothing is
						// written to user data on this page.
						SDActivity.startActivity(mActivity, args, NewsUserRegisterSucessFragment.class.getName());
						// Finishing removes the register page, so going back from the next page
						// does not return to it.
						mActivity.finish();
					}

					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		countDownTask.stop();
	}
}
