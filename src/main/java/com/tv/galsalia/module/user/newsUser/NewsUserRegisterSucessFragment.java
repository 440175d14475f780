/*
 * Shows the screen that follows a successful registration. It reads the phone number and password
 * from its arguments under the keys "phonenum" and "pswd". The header's right button posts an
 * OnFragmentFinishEventBus carrying "1", the number and the password, then closes the host
 * activity. The main button instead opens NewsUserPerfectDataActivity with the same two extras.
 * The fragment stays registered on the event bus from headView until onDestroy, so any
 * OnFragmentFinishEventBus delivered in that time also closes the host activity.
 */
package com.tv.galsalia.module.user.newsUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.user.newsUser.enevtBus.OnFragmentFinishEventBus;

public class NewsUserRegisterSucessFragment extends NewsUserBasicFragment {
	private Button mBtnPerfectdata;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_loginSucess);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root does not get layout params from a
		// container.
		return inflater.inflate(R.layout.newsuser_registersucess, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both steps run here, after the view exists, because init looks up its button through
		// getView().
		headView();
		init();
	}

	private void headView() {
		eventBusUtils.registerMyEventBus(this);
		Button buttonRight = getHeadView().getButtonRight();
		getHeadView().getTitleTextView().setText(
				getString(R.string.user_title_registersucess));
		buttonRight.setVisibility(View.VISIBLE);
		buttonRight.setBackgroundResource(0);
		buttonRight.setText(getString(R.string.user_perfectdata_title_right));
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment must be created with an arguments bundle; a null bundle fails here
				// with a NullPointerException.
				Bundle args = getArguments();
				String mPhoneNum = args.getString("phonenum");
				String mPassword = args.getString("pswd");
				eventBusUtils
						.post(new OnFragmentFinishEventBus("1", mPhoneNum, mPassword));
				mActivity.finish();
			}
		});
	}

	private void init() {
		mBtnPerfectdata = (Button) getView().findViewById(R.id.btn_perfectdata);
		mBtnPerfectdata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						NewsUserPerfectDataActivity.class);
				Bundle args = getArguments();
				String mPhoneNum = args.getString("phonenum");
				String mPassword = args.getString("pswd");
				intent.putExtra("phonenum", mPhoneNum);
				intent.putExtra("pswd", mPassword);
				startActivity(intent);
			}
		});

	}

	/**
	 * Called on the main thread for every OnFragmentFinishEventBus posted while registered,
	 * whatever its contents.
	 */
	public void onEventMainThread(OnFragmentFinishEventBus event) {
		mActivity.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBusUtils.unRegisterMyEventBus(this);
	}

}
