/*
 * Handles the intent WeChat starts it with: handleIntent dispatches to onReq or onResp, both of
 * which close the activity, and an intent it cannot handle closes it at once.
 */
package com.galsalia.SDK.sns.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsalia.SDK.sns.callback.ShareCallback;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页的基类：应用的 wxapi.WXEntryActivity 继承它，微信分享的结果交给发起分享时的 ShareCallback
 */
public abstract class WXBaseActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXShareUtil.getApi(this);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent before it is dispatched.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		String msg = getResultMessage(resp.errCode);
		ShareCallback callback = WXShareUtil.callback;
		// Cleared before the call, so each pending callback receives one result and no later
		// response reaches it.
		WXShareUtil.callback = null;
		if (callback != null) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// On success the response type, not errCode, is passed as the return code.
				callback.OnSentComplete(resp.getType(), msg);
			} else {
				callback.OnSentFailed(resp.errCode, msg);
			}
		}
		finish();
	}

	/**
	 * @return 分享结果的提示文字
	 */
	protected abstract String getResultMessage(int retCode);
}
