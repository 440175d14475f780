/*
 * Edits the nickname and sex in one of two modes, chosen once in onActivityCreated by whether a
 * phonenum argument exists. In the after-registration mode, phone and password come from the
 * arguments and are sent with the save. In profile mode they stay null, local user data fills the
 * fields, and getUserInfo then overwrites them from the server. A successful save either posts the
 * login event with the new account or stores the nickname locally, and then closes the activity.
 */
package com.tv.galsalia.module.user.newsUser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;
import com.tv.galsalia.net.NewsUserApi;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.UserDataUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：昵称和性别（SelectDialog 选择）。参数带 phonenum 和 pswd 时是注册后的“完善资料”，保存后用
 * 这个账号登录；否则是已登录用户的资料。
 */
public class NewsUserInfoFragment extends NewsUserBasicFragment implements View.OnClickListener {
	private TextView tv_phone, tv_sex;
	private EditText et_nick_name;
	/**
	 * Both are null in profile mode, and a non-null phone is the only test for the
	 * after-registration mode.
	 */
	private String phone, password;

	@Override
	protected String getUmengName() {
		return getString(R.string.user_info_title);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newsuser_info, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tv_phone = (TextView) getView().findViewById(R.id.tv_userinfo_phone);
		tv_sex = (TextView) getView().findViewById(R.id.tv_userinfo_sex);
		et_nick_name = (EditText) getView().findViewById(R.id.et_userinfo_nick_name);
		tv_sex.setOnClickListener(this);
		getView().findViewById(R.id.btn_userinfo_save).setOnClickListener(this);
		if (getArguments() != null) {
			phone = getArguments().getString("phonenum");
			password = getArguments().getString("pswd");
		}
		if (phone != null) {
			getHeadView().getTitleTextView().setText(R.string.user_perfectdata_title);
			tv_phone.setText(phone);
		} else {
			getHeadView().getTitleTextView().setText(R.string.user_info_title);
			UserDataUtils ud = new UserDataUtils(mActivity);
			tv_phone.setText(ud.getPhone());
			et_nick_name.setText(ud.getNickName());
			// Local values appear first so the fields are not blank while the request runs, and
			// the response then replaces them.
			getUserInfo();
		}
	}

	private void getUserInfo() {
		NewsUserApi.getInstance(mActivity).getUserInfo(this, new TVHttpResponseHandler() {
			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject obj = new JSONObject(responseString);
					// nick_name is required, and a missing key goes to onFailureDecrypt. sex uses
					// optString, which gives an empty string when the key is absent.
					et_nick_name.setText(obj.getString("nick_name"));
					tv_sex.setText(obj.optString("sex"));
				} catch (JSONException e) {
					onFailureDecrypt(statusCode, headers, responseString, e);
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				showToast(ParseUtil.parseErrMsg(responseString, getString(R.string.get_data_err)));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The sex picker only changes the text view. Nothing is sent until save is tapped, and the
		// save request carries whatever text the view then holds.
		if (v.getId() == R.id.tv_userinfo_sex) {
			new SelectDialog(getResources().getStringArray(R.array.user_sex_items), new SelectDialog.onItemClickCallback() {
				@Override
				public void onItemClick(String itemName) {
					tv_sex.setText(itemName);
				}
			}).show(getFragmentManager(), true, true, "select_sex");
			return;
		}
		// Every other click comes from the save button, the only other view given this listener.
		final String nick_name = et_nick_name.getText().toString().trim();
		if (StringUtil.isEmpty(nick_name)) {
			showToast(R.string.user_nick_name_empty);
			return;
		}
		NewsUserApi.getInstance(mActivity).saveUserInfo(this, phone, password, nick_name, tv_sex.getText().toString(),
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
						// The parsed message is shown on every decoded response, before
						// checkResult decides whether to go on.
						showToast(ParseUtil.parseErrMsg(responseString, getString(R.string.get_data_err)));
						if (!ParseUtil.checkResult(responseString)) {
							return;
						}
						// The login page receives this event and logs in with the same phone and
						// password.
						if (phone != null) {
							eventBusUtils.post(new OnFragmentFinishEventBus("1", phone, password));
						} else {
							new UserDataUtils(mActivity).saveNickName(nick_name);
						}
						mActivity.finish();
					}

					@Override
					public void onFailureDecrypt(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
					}
				});
	}
}
