/*
 * Shares a title, text, image and link to Sina Weibo, QQ Weibo, WeChat, Qzone or QQ friends, and
 * reports each outcome with a toast and through the optional OnSuccessCallbakListener. Call
 * setShare first, because every send method reads the fields it fills. The two Weibo sends check
 * the stored token and, if it is expired or rejected, start WeiboAuthorization;
 * authorizationListener then retries the send. The Qzone and QQ-friend sends restore a Tencent
 * session from the "savemsg" preferences, log in when the session is invalid, and let
 * loginListener resume the pending share according to type. Activity results must reach Tencent
 * through authorizeCallBack, or through EVENT_BUS while this object is registered.
 */
package com.galsalia.SDK.sns.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.galsalia.SDK.R;
import de.greenrobot.event.EventBus;
import com.galsalia.SDK.http.TextHttpResponseHandler;
import com.galsalia.SDK.sns.Qzone.QzoneEventBus;
import com.galsalia.SDK.sns.callback.ShareCallback;
import com.galsalia.SDK.sns.exception.WeiboException;
import com.galsalia.SDK.sns.qq.QQweiboApi;
import com.galsalia.SDK.sns.sina.SinaweiboApi;
import com.galsalia.SDK.sns.weiboautho.WeiboAuthorization;
import com.galsalia.SDK.sns.wx.WXShareUtil;
import com.galsalia.SDK.utils.ImageUtils;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.ViewHelper;
import com.galsalia.SDK.widget.callback.OnSuccessCallbakListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implementing the listener lets autho call authorizationListener back after an authorization
 * finishes.
 */
public class ShareUtil implements WeiboAuthorization.AuthorizationListener {
	//新浪与QQ授权对象
	private WeiboAuthorization autho;
	/**
	 * The constructor casts the Context, so passing a non-Activity Context throws
	 * ClassCastException.
	 */
	private Activity context;
	/**
	 * May be null; each callback checks it before use.
	 */
	private OnSuccessCallbakListener mCallbakListener;
	//有关微博分享内容的变量
	private File pic;
	/**
	 * Only shareWX sends the title.
	 */
	private String share_title = "";
	private String share_text;
	//分享的连接地址需要
	private String share_url = "";
	//FragmentManager管理器
	private FragmentManager manager;
	/**
	 * Created by the first sendQzone or sendQf and reused afterwards, so stored credentials are
	 * loaded only once.
	 */
	private Tencent mTencent;
	/**
	 * Kept with qZoneShareListener so loginListener can resume the Qzone share after a login.
	 */
	private Bundle qZonebundle;
	private IUiListener qZoneShareListener;
	/**
	 * Kept so loginListener can resume the QQ-friend share after a login.
	 */
	private Bundle qFbundle;

	public ShareUtil(Context context, Fragment frag, OnSuccessCallbakListener listener) {
		this.context = (Activity) context;
		mCallbakListener = listener;
		// The loading dialog shown during Weibo uploads is attached to, and removed from, this
		// manager.
		this.manager = frag.getFragmentManager();
		// 初始化分享的有关信息
		autho = new WeiboAuthorization(context, frag);
		autho.setAuthorizationListener(this);
	}

	/**
	 * This EventBus subscriber runs on the main thread, only while registerEventBus is in effect,
	 * and passes the result to Tencent with loginListener.
	 */
	public void onEventMainThread(QzoneEventBus evs) {
		Tencent.onActivityResultData(evs.getRequestCode(), evs.getResultCode(), evs.getData(), loginListener);
	}

	/** 注销观察者 */
	public void unregisterEventBus() {
		// 注销观察者A到eventBus的订阅关系
		EVENT_BUS.unregister(this);
	}

	/** 注册观察者 */
	public void registerEventBus() {
		// 注册观察者A到eventBus的订阅关系
		EVENT_BUS.register(this);
	}

	/**
	 * 分享赋值
	 * @param share_title
	 *            标题
	 * @param share_text
	 *            内容
	 * @param pic
	 *            分享图片
	 * @param share_url
	 *            连接地址
	 */
	public void setShare(String share_title, String share_text, File pic, String share_url) {
		// Each call replaces all four values, which the send methods then read.
		this.share_title = share_title;
		this.share_text = share_text;
		this.pic = pic;
		this.share_url = share_url;
	}

	/**
	 * 发送新浪微博
	 */
	public void sendSinaMsg() {
		// 判断这个Token是不是过期or存在
		boolean expired = SinaweiboApi.checkedAccessTokenExpired(context);
		// On an expired token only authorization starts; if it succeeds, authorizationListener
		// calls this method again.
		if (expired)
			autho.authorization(0); // 授权
		else {
			try {
				String text = share_text;
				// A link is appended in brackets, so text "Hi" with link "u" becomes "Hi( u )".
				if (StringUtil.isNotEmpty(share_url))
					text = share_text + "( " + share_url + " )";
				SinaweiboApi.uploadImg(context, text, pic, new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						ViewHelper.showLoadding(context, manager, R.string.sns_shareing, false, false, null);
					}

					@Override
					public void onFinish() {
						ViewHelper.dismissLoadding(manager);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// A wid of 0 counts as a failure, so the response body is shown and passed
						// to onFail.
						if (SinaweiboApi.getWid(responseString) == 0)
							onFailure(statusCode, headers, responseString, new Throwable(responseString));
						else {
							ViewHelper.showToast(context, R.string.sns_share_success);
							if (mCallbakListener != null) {
								mCallbakListener.onSuccess(SinaweiboApi.getWid(responseString));
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// The toast joins the localized failure text with the server's response.
						String msg = StringUtil.addErrMsg(StringUtil.getStringByID(context, R.string.sns_share_final),
								responseString);
						ViewHelper.showToast(context, msg);
						if (mCallbakListener != null) {
							mCallbakListener.onFail(responseString);
						}
					}

				});

			} catch (WeiboException e) {
				// Codes 10000 and 10002 restart Sina authorization; any other code is reported
				// through onFail. The exception toast is shown in both cases.
				if (e.getStatusCode() == 10002 || e.getStatusCode() == 10000) {
					autho.authorization(0);
				} else {
					if (mCallbakListener != null)
						mCallbakListener.onFail(e.getMessage());
				}
				e.printStackTrace();
				e.ToastMsg(context);
			}
		}
	}

	/**
	 * 发送qq微博
	 */

	public void sendQQ() {
		// Same flow as sendSinaMsg, but authorization uses 1, which routes the retry back to
		// sendQQ.
		boolean expired = QQweiboApi.checkedAccessTokenExpired(context);
		if (expired)
			autho.authorization(1);
		else {
			try {
				String text = share_text;
				if (StringUtil.isNotEmpty(share_url))
					text = share_text + "( " + share_url + " )";

				QQweiboApi.uploadImg(context, text, pic, new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						ViewHelper.showLoadding(context, manager, R.string.sns_shareing, false, false, null);
					}

					@Override
					public void onFinish() {
						ViewHelper.dismissLoadding(manager);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						if (QQweiboApi.getWid(responseString) == 0)
							onFailure(statusCode, headers, responseString, new Throwable(responseString));
						else {
							ViewHelper.showToast(context, R.string.sns_share_success);
							if (mCallbakListener != null) {
								mCallbakListener.onSuccess(QQweiboApi.getWid(responseString));
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						String msg = StringUtil.addErrMsg(StringUtil.getStringByID(context, R.string.sns_share_final),
								responseString);
						ViewHelper.showToast(context, msg);

						if (mCallbakListener != null) {
							mCallbakListener.onFail(responseString);
						}
					}

				});
			} catch (WeiboException e) {
				if (e.getStatusCode() == 10002 || e.getStatusCode() == 10000) {
					autho.authorization(1);
				} else {
					if (mCallbakListener != null)
						mCallbakListener.onFail(e.getMessage());
				}
				e.printStackTrace();
				e.ToastMsg(context);
			}
		}
	}

	/**
	 *
	 * @param ish
	 *            发送朋友圈或者微信好友
	 */
	public void shareWX(boolean ish) {
		// With no picture, a null bitmap is passed and the share carries text and link only.
		Bitmap bt = null;
		try {
			if (pic != null)
				bt = ImageUtils.getBitmapByPath(pic.getAbsolutePath(), 600, true);
			// ish is passed through unchanged to WXShareUtil and selects the WeChat target.
			WXShareUtil.sendImageText(context, share_title, share_text, bt, share_url, new ShareCallback() {
				@Override
				public void OnSentFailed(int ErrCode, String ErrMsg) {
					String msg = StringUtil.addErrMsg(StringUtil.getStringByID(context, R.string.sns_share_final),
							ErrMsg);
					ViewHelper.showToast(context, msg);
					if (mCallbakListener != null) {
						mCallbakListener.onFail(ErrMsg);
					}
				}

				@Override
				public void OnSentComplete(int RetCode, String RetMsg) {
					ViewHelper.showToast(context, R.string.sns_share_success);
					if (mCallbakListener != null) {
						mCallbakListener.onSuccess(RetMsg);
					}
				}
			},ish);
		} catch (WeiboException e) {
			// A WeiboException raised while loading the image or sending is shown as a toast and
			// passed to onFail.
			e.printStackTrace();
			e.ToastMsg(context);
			if (mCallbakListener != null)
				mCallbakListener.onFail(e.getMessage());
		}
	}

	/**
	 * 授权结果的回调方法
	 *
	 * @param access_token
	 * @param err_code
	 * @param which_weibo
	 * @param err
	 */
	@Override
	public void authorizationListener(String access_token, int err_code, int which_weibo, String err) {
		// 0 retries the Sina send and 1 the QQ Weibo send, both only when err_code is 0. Any other
		// err_code or which_weibo ends without calling the listener.
		switch (which_weibo) {
		case 0:
			if (err_code == 0)
				sendSinaMsg();
			break;
		case 1:
			if (err_code == 0)
				sendQQ();
			break;
		}
	}

	/**
	 * 授权成功或失败时，必须有这个方法
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// Tencent gets the result when requestCode is 11101 or resultCode is -1
		// (Activity.RESULT_OK). autho gets every result regardless.
		if (requestCode == 11101 || resultCode == -1) {
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
		autho.authorizeCallBack(requestCode, resultCode, data);
	}

	/**
	 * A static bus, separate from EventBus's default instance and shared by all ShareUtil objects,
	 * carries QzoneEventBus results.
	 */
	public static final EventBus EVENT_BUS = new EventBus();

	/**
	 * Remaining token lifetime in seconds, as a string, derived from the stored expiry time.
	 */
	private String expire;
	/** 分享类型 1 QQ空间 2 QQ好友 */
	private int type = 0;

	public void sendQzone(String appID, IUiListener listener, Bundle bundle) {
		// Records Qzone as the pending share, so a login that completes later resumes it.
		type = 1;
		if (mTencent == null) {
			mTencent = Tencent.createInstance(appID, context);
			SharedPreferences preferences = context.getSharedPreferences("savemsg", context.MODE_PRIVATE);

			// The default "-1" means nothing is stored, and "-1" is then passed as the expiry.
			// Otherwise the stored value is an absolute time in milliseconds: stored 1,000,000
			// with now 400,000 gives (600,000)/1000 = 600 seconds.
			String expires_in = preferences.getString("expires", "-1");
			if (!expires_in.equals("-1")) {
				expire = "" + (Long.parseLong(expires_in) - System.currentTimeMillis()) / 1000;
			}
			// 保存的是到期时间点，需换算为剩余秒数
			mTencent.setAccessToken(preferences.getString("token", " "), expires_in.equals("-1") ? expires_in : expire);
			mTencent.setOpenId(preferences.getString("openid", ""));
		}// 判断当前session是否有效为true:已经登陆过

		qZoneShareListener = listener;
		qZonebundle = bundle;
		// An invalid session triggers a login, and loginListener finishes the share. A valid
		// session needs no result relay, so the bus is unregistered and the share runs on a new
		// thread once ready passes.
		if (!mTencent.isSessionValid()) {
			/** QQ登录授权 */
			mTencent.login(context, "all", loginListener);
		} else {
			unregisterEventBus();
			if (ready(context, mTencent)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						mTencent.shareToQzone(context, qZonebundle, listener);
					}
				}).start();
			}
		}
	}

	/**
	 * Every outcome unregisters from EVENT_BUS, because the login result has then been delivered.
	 */
	IUiListener loginListener = new IUiListener() {

		@Override
		public void onError(UiError e) {
			unregisterEventBus();
		}

		@Override
		public void onComplete(Object response) {
			unregisterEventBus();
			// The credentials are saved before the share resumes, and the response is cast to
			// JSONObject.
			initOpenidAndToken((JSONObject) response);
			// type chooses what resumes: 1 shares to Qzone on a new thread, 2 shares to QQ friends
			// on the calling thread.
			if (type == 1)
				if (ready(context, mTencent)) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							mTencent.shareToQzone(context, qZonebundle, qZoneShareListener);
						}
					}).start();
				}
			if (type == 2) {
				mTencent.shareToQQ(context, qFbundle, BaseUiListener);
			}

		}

		@Override
		public void onCancel() {
			unregisterEventBus();
		}
	};

	/**
	 * Reads the token, expiry and openid from the login response. The expiry is stored as an
	 * absolute time: expires_in "7200" at now 1,000,000 ms stores 8,200,000. Tencent gets the raw
	 * seconds only when all three values are non-empty.
	 */
	public void initOpenidAndToken(JSONObject o) {
		try {

			String access_token = o.getString("access_token");
			String expires_in = o.getString("expires_in");
			String openid = o.getString("openid");
			long expiresSeconds = Long.parseLong(expires_in);
			long expiresAt = System.currentTimeMillis() + expiresSeconds * 1000L;
			String time = "" + expiresAt;
			// Saving happens before the emptiness check, so empty values are still written to
			// preferences.
			saveshuju(access_token, time, openid);
			if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(openid)) {

				mTencent.setAccessToken(access_token, expires_in);
				mTencent.setOpenId(openid);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 用于分享时显示返回的信息
	 *
	 */
	IUiListener BaseUiListener = new IUiListener() {

		// Used for QQ-friend shares: an error passes errorCode to onFail, and success reports the
		// wid parsed by SinaweiboApi.getWid. onComplete does not unregister from the bus.
		@Override
		public void onError(UiError e) {
			if (mCallbakListener != null) {
				mCallbakListener.onFail(e.errorCode);
			}
			unregisterEventBus();
		}

		@Override
		public void onComplete(Object response) {
			if (mCallbakListener != null) {
				mCallbakListener.onSuccess(SinaweiboApi.getWid(response.toString()));
			}

		}

		@Override
		public void onCancel() {
			unregisterEventBus();
		}
	};

	/**
	 * commit writes synchronously to the same keys that sendQzone and sendQf read back.
	 */
	void saveshuju(String token, String expires, String openid) {
		SharedPreferences preferences = context.getSharedPreferences("savemsg", context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("token", token);
		edit.putString("expires", expires);
		edit.putString("openid", openid);
		edit.commit();
	}

	/**
	 * Requires a Tencent instance, a valid session and a non-null openid.
	 */
	public static boolean ready(Context context, Tencent mTencent) {
		boolean ready = mTencent != null && mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
		return ready;
	}

	/**
	 * Mirrors sendQzone with type 2, but shares synchronously through BaseUiListener instead of a
	 * caller-supplied listener.
	 */
	public void sendQf(final String appID, Bundle bundle) {
		type = 2;
		if (mTencent == null) {
			mTencent = Tencent.createInstance(appID, context);
			SharedPreferences preferences = context.getSharedPreferences("savemsg", context.MODE_PRIVATE);

			String expires_in = preferences.getString("expires", "-1");
			if (!expires_in.equals("-1")) {
				expire = "" + (Long.parseLong(expires_in) - System.currentTimeMillis()) / 1000;
			}
			// 保存的是到期时间点，需换算为剩余秒数
			mTencent.setAccessToken(preferences.getString("token", " "), expires_in.equals("-1") ? expires_in : expire);
			mTencent.setOpenId(preferences.getString("openid", ""));
		}// 判断当前session是否有效为true:已经登陆过
		qFbundle = bundle;
		if (!mTencent.isSessionValid()) {
			mTencent.login(context, "all", loginListener);
		} else {
			unregisterEventBus();
			mTencent.shareToQQ(context, qFbundle, BaseUiListener);
		}

	}
}
