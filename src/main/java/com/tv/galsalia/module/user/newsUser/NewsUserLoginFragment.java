/*
 * Logs a user in with phone and password. Input is checked locally and the login request runs with
 * a loading dialog. On success, saveUser stores the returned profile, the phone is remembered for
 * prefill, and the activity finishes. The same login path also serves the registration flow,
 * through the KEY_REGISTER argument and the event carrying the new account. onDestroy unregisters
 * from the bus and tells LoginDialog whether a login succeeded.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.view.LoginDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录：手机号 + 密码。登录成功后把用户存进 UserDataUtils 并关闭页面；注册页面完成后发来的
 * OnFragmentFinishEventBus("1", 手机号, 密码) 在这里直接登录。
 */
public class NewsUserLoginFragment extends NewsUserBasicFragment implements View.OnClickListener {
	private EditText et_phone;
	private EditText et_password;
	/**
	 * Set only after a successful login response, and read once in onDestroy.
	 */
	private boolean isLogin = false;

	@Override
	protected String getUmengName() {
		return getString(R.string.user_login_title);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newsuser_login, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getHeadView().getTitleTextView().setText(R.string.user_login_title);
		et_phone = (EditText) getView().findViewById(R.id.et_login_phone);
		et_password = (EditText) getView().findViewById(R.id.et_login_password);
		getView().findViewById(R.id.btn_login).setOnClickListener(this);
		getView().findViewById(R.id.tv_login_register).setOnClickListener(this);
		// Prefills the last phone number saved after a successful login.
		et_phone.setText(new ShareData(mActivity).getPhoneNum());
		eventBusUtils.registerMyEventBus(this);
		// The savedInstanceState check keeps registration from reopening when the fragment is
		// recreated with saved state.
		if (savedInstanceState == null && getArguments() != null
				&& getArguments().getBoolean(NewsUserLoginActivity.KEY_REGISTER)) {
			openRegister();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			// The phone is trimmed but the password is taken as typed, so spaces in a password
			// count.
			login(et_phone.getText().toString().trim(), et_password.getText().toString());
		}
		if (v.getId() == R.id.tv_login_register) {
			openRegister();
		}
	}

	private void openRegister() {
		SDActivity.startActivity(mActivity, null, NewsUserRegisterFragment.class.getName());
	}

	private void login(final String phone, String password) {
		if (StringUtil.isEmpty(phone)) {
			showToast(R.string.user_phone_empty);
			return;
		}
		if (StringUtil.isEmpty(password)) {
			showToast(R.string.user_password_empty);
			return;
		}
		NewsUserApi.getInstance(mActivity).login(this, phone, password, new TVHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadding(R.string.user_login_loadding, false, false, null);
			}

			@Override
			public void onFinish() {
				dismissLoadding();
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				// A decoded response that fails checkResult shows the server message and leaves
				// the page open.
				if (!ParseUtil.checkResult(responseString)) {
					showToast(ParseUtil.parseErrMsg(responseString, getString(R.string.get_data_err)));
					return;
				}
				try {
					// saveUser throws first thing when uid is missing. In that case nothing after
					// it runs, so the phone is not remembered and isLogin stays false.
					saveUser(mActivity, new JSONObject(responseString));
				} catch (JSONException e) {
					onFailureDecrypt(statusCode, headers, responseString, e);
					return;
				}
				new ShareData(mActivity).savePhoneNum(phone);
				isLogin = true;
				showToast(R.string.user_login_success);
				mActivity.finish();
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	/**
	 * 保存登录或注册返回的用户：uid、昵称、手机号、头像、金币。
	 */
	public static void saveUser(Context context, JSONObject obj) throws JSONException {
		// uid is required and throws JSONException when absent, while the other fields fall back
		// to an empty string or a coin count of 0.
		UserDataUtils ud = new UserDataUtils(context);
		ud.saveUid(obj.getString("uid"));
		ud.saveNickName(obj.optString("nick_name"));
		ud.savePhone(obj.optString("phone"));
		ud.saveUserImage(obj.optString("head_img"));
		ud.saveCoin(obj.optInt("coin"));
	}

	public void onEventMainThread(OnFragmentFinishEventBus event) {
		// Only type 1 triggers a login, and the phone is also put into the field so it shows which
		// account is being used.
		if ("1".equals(event.getType())) {
			et_phone.setText(event.getPhone());
			login(event.getPhone(), event.getPassword());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBusUtils.unRegisterMyEventBus(this);
		LoginDialog.onLoginFinish(isLogin);
	}
}
