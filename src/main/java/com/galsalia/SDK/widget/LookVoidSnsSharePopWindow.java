/*
 * Builds a horizontal row of share targets inside a popup and sends the chosen content through
 * ShareUtil, QfirendUtil and QzoneUtil. setShare gives the text, picture and link to the helpers
 * and rebuilds the row, using names from a string array. TX_QFRIENDS and TX_QZONE are added only
 * when a picture is given. Tapping an item closes the popup and calls the matching ShareUtil
 * method, and the Qzone result reaches the OnSuccessCallbakListener through qZoneShareListener.
 * authorizeCallBack must receive the hosting fragment's activity results so that ShareUtil can
 * finish authorisation.
 */
package com.galsalia.SDK.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.SDK.R;
import com.galsalia.SDK.sns.AppIDReader;
import com.galsalia.SDK.sns.Qfirend.QfirendUtil;
import com.galsalia.SDK.sns.Qzone.QzoneUtil;
import com.galsalia.SDK.sns.utils.ShareUtil;
import com.galsalia.SDK.widget.callback.OnSuccessCallbakListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * 看视频时的分享窗口：一排分享平台，在播放画面上弹出。
 * 有图片时可分享到新浪微博、微信好友、微信朋友圈、QQ好友、QQ空间；只有文字时不含QQ的两项（QQ分享需要图片）
 */
public class LookVoidSnsSharePopWindow extends SDpopupWindow {
	private Context context;
	private OnSuccessCallbakListener listener;
	private ShareUtil shareUtil;
	/**
	 * Hold the content for TX_QFRIENDS and TX_QZONE; only setShare called with a picture fills
	 * them.
	 */
	private QzoneUtil mQzoneUtil = new QzoneUtil();
	private QfirendUtil mQfirendUtil = new QfirendUtil();
	private LinearLayout l_root;

	public LookVoidSnsSharePopWindow(Context context, Fragment fragment, OnSuccessCallbakListener listener) {
		// Wraps its content in both directions and is focusable, so the back key closes it.
		super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		this.listener = listener;
		shareUtil = new ShareUtil(context, fragment, listener);
		l_root = new LinearLayout(context);
		l_root.setOrientation(LinearLayout.HORIZONTAL);
		l_root.setBackgroundResource(R.drawable.share_pop_white_bg);
		setContentView(l_root);
	}

	/**
	 * 分享文字、图片和链接
	 */
	public void setShare(String text, File pic, String share_url) {
		// The same text goes into ShareUtil's first two arguments, while the two QQ helpers below
		// get an empty second argument.
		shareUtil.setShare(text, text, pic, share_url);
		// Names are taken by index 0, 2, 3, 4 and 5, and index 1 is unused here, so the array
		// needs at least six entries.
		String[] nams = context.getResources().getStringArray(R.array.selected_sns_share_items3_text);
		// Clears the row so that repeated setShare calls do not pile up items.
		l_root.removeAllViews();
		addItem(R.drawable.share_pop_icon_white_sina, nams[0], SnsSharePopWindow.SNS.SINA_WEIBO);
		addItem(R.drawable.share_pop_icon_white_wx_friend, nams[2], SnsSharePopWindow.SNS.WX_FRIENDS);
		addItem(R.drawable.share_pop_icon_white_wx_user, nams[3], SnsSharePopWindow.SNS.WX_USER);
		// Without a picture, the QQ helpers keep whatever an earlier call gave them, but their
		// items are not shown.
		if (pic != null) {
			mQfirendUtil.setShare(text, "", pic, share_url);
			mQzoneUtil.setShare(text, "", pic, share_url);
			addItem(R.drawable.share_pop_icon_white_qfriend, nams[4], SnsSharePopWindow.SNS.TX_QFRIENDS);
			addItem(R.drawable.share_pop_icon_white_qzone, nams[5], SnsSharePopWindow.SNS.TX_QZONE);
		}
	}

	/**
	 * 只分享文字
	 */
	public void setShare(String text) {
		setShare(text, null, null);
	}

	private void addItem(int icon, String name, final SnsSharePopWindow.SNS sns) {
		// 8 dp of padding and a 40 dp square icon, converted to pixels.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources()
				.getDisplayMetrics());
		int icon_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources()
				.getDisplayMetrics());
		LinearLayout v_item = new LinearLayout(context);
		v_item.setOrientation(LinearLayout.VERTICAL);
		v_item.setGravity(Gravity.CENTER);
		v_item.setPadding(padding, padding, padding, padding);
		ImageView iv_icon = new ImageView(context);
		iv_icon.setLayoutParams(new LinearLayout.LayoutParams(icon_width, icon_width));
		iv_icon.setImageResource(icon);
		v_item.addView(iv_icon);
		TextView tv = new TextView(context);
		tv.setTextColor(0xFF292421);
		tv.setText(name);
		v_item.addView(tv);
		v_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the popup before sharing starts, so it is already gone when another
				// screen opens.
				dismiss();
				switch (sns) {
				case SINA_WEIBO:
					shareUtil.sendSinaMsg();
					break;
				case WX_FRIENDS:
					shareUtil.shareWX(true);
					break;
				case WX_USER:
					shareUtil.shareWX(false);
					break;
				case TX_QFRIENDS:
					// The event bus is registered before each QQ send, and the app ID is read from
					// the application context every time.
					shareUtil.registerEventBus();
					shareUtil.sendQf(AppIDReader.getQQAppID(context.getApplicationContext()), mQfirendUtil.getBundle());
					break;
				case TX_QZONE:
					shareUtil.registerEventBus();
					// Only the Qzone send gets qZoneShareListener, which reports to the listener
					// given to the constructor.
					shareUtil.sendQzone(AppIDReader.getQQAppID(context.getApplicationContext()), qZoneShareListener, mQzoneUtil.getBundle());
					break;
				default:
					break;
				}
			}
		});
		l_root.addView(v_item);
	}

	/**
	 * QQ空间分享的结果交给分享监听器
	 */
	private IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			if (listener != null) {
				listener.onSuccess(response);
			}
		}

		// The error message from UiError goes to onFail.
		@Override
		public void onError(UiError e) {
			if (listener != null) {
				listener.onFail(e.errorMessage);
			}
		}

		// A cancelled share reports nothing to the listener.
		@Override
		public void onCancel() {
		}
	};

	/**
	 * 授权的Activity结果，由发起分享的Fragment转来
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// Call this from every onActivityResult of the hosting fragment.
		shareUtil.authorizeCallBack(requestCode, resultCode, data);
	}
}
