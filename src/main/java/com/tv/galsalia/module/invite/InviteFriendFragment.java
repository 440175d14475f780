/*
 * Shows the user's invite code and lets them send one invitation text by SMS, Sina Weibo or
 * WeChat. onActivityCreated runs init, headView and addLintener in that order. init looks up the
 * views, builds share_code from the stored uid and wraps it in share_text, which every share path
 * sends. Taps reach onClick, which picks the channel by view id. For Weibo, an expired token
 * starts authorization first, and authorizationListener then retries sendSinaMsg; onActivityResult
 * hands activity results to autho before the superclass sees them.
 */
package com.tv.galsalia.module.invite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.SDK.http.TextHttpResponseHandler;
import com.galsalia.SDK.sns.callback.ShareCallback;
import com.galsalia.SDK.sns.exception.WeiboException;
import com.galsalia.SDK.sns.sina.SinaweiboApi;
import com.galsalia.SDK.sns.weiboautho.WeiboAuthorization;
import com.galsalia.SDK.sns.wx.WXShareUtil;
import com.galsalia.SDK.utils.JumpActivityHelper;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.ViewHelper;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.Utils;
import com.tv.galsalia.view.HeadView;

import java.io.File;

import org.apache.http.Header;

public class InviteFriendFragment extends BasicFragment implements View.OnClickListener,
		WeiboAuthorization.AuthorizationListener {
	private Button share_system_msg;
	private Button share_sina;
	private Button share_wechat;
	private Button share_wechat_friend;
	private TextView tv_sharecode;
	/**
	 * Built once in init from the stored uid; shown on screen and embedded in share_text.
	 */
	private String share_code;
	/**
	 * The full invitation sent by every channel: the start string, share_code, then the end
	 * string.
	 */
	private String share_text;
	/**
	 * Created in init with this fragment as its listener, so Weibo authorization results come back
	 * through authorizationListener.
	 */
	private WeiboAuthorization autho;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_invitefriend);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.invitefriendpage, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run before addLintener, because addLintener uses the button fields that init
		// fills; both run here because the layout is attached by now.
		init();
		headView();
		addLintener();
	}

	private void headView() {
		HeadView headView = getHeadView();
		headView.getButtonRight().setVisibility(View.VISIBLE);
		headView.getButtonRight().setBackgroundResource(R.drawable.invite_friend_rightbtn);
		// Text size 0 hides any label so only the background image shows; tapping it opens the
		// friend list screen.
		headView.getButtonRight().setTextSize(0);
		headView.getButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpActivityHelper.jump(getActivity(), FriendListActivity.class);
			}
		});
		headView.getTitleTextView().setVisibility(View.VISIBLE);
		headView.getTitleTextView().setText(getActivity().getString(R.string.user_invite_main));
	}

	public void init() {
		// Views are looked up through the activity, so this only works after the fragment's layout
		// is in the activity's view tree, which is why init is called from onActivityCreated.
		tv_sharecode = (TextView) getActivity().findViewById(R.id.share_codes_textview);
		share_system_msg = (Button) getActivity().findViewById(R.id.share_systemsms_button);
		share_sina = (Button) getActivity().findViewById(R.id.share_sinaweibo_button);
		share_wechat = (Button) getActivity().findViewById(R.id.share_weichat_button);
		share_wechat_friend = (Button) getActivity().findViewById(R.id.share_weichatfriend_button);
		// 产生分享码
		UserDataUtils ud = new UserDataUtils(getActivity());
		// Encodes the current uid with the argument 5. The same call with the same argument
		// appears in FriendListItemView, so both screens send the same code.
		share_code = Utils.encryptNumberOffen(ud.getUid(), 5);
		String text_A = getString(R.string.share_invite_start);
		String text_B = getString(R.string.share_invite_end);
		share_text = text_A + share_code + text_B;
		// The label prefix is followed by the bare share_code, so the screen shows only the code
		// while the sent messages use share_text.
		tv_sharecode.setText(getString(R.string.share_invite_mysherenum) + share_code);
		autho = new WeiboAuthorization(getActivity(), this);
		autho.setAuthorizationListener(this);
	}

	public void addLintener() {
		share_system_msg.setOnClickListener(this);
		share_sina.setOnClickListener(this);
		share_wechat.setOnClickListener(this);
		share_wechat_friend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_systemsms_button) {
			// The "smsto:" URI has no number, so the SMS app opens with share_text as the body and
			// the user picks the recipient.
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", share_text);
			startActivity(it);
		}

		if (v.getId() == R.id.share_sinaweibo_button) {
			sendSinaMsg();
		}

		if (v.getId() == R.id.share_weichat_button) {
			shareWX(false);
		}

		if (v.getId() == R.id.share_weichatfriend_button) {
			shareWX(true);
		}
	}

	private void sendSinaMsg() {
		// When the token has expired nothing is sent here; authorizing with id 0 leads back to
		// authorizationListener, which calls this method again once authorization succeeds.
		if (SinaweiboApi.checkedAccessTokenExpired(getActivity())) {
			autho.authorization(0);
		} else {
			// f stays null, so no image file is passed with share_text.
			File f = null;
			try {
				SinaweiboApi.uploadImg(getActivity(), share_text, f, new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						showLoadding(R.string.sns_shareing, false, false, null);
					}

					@Override
					public void onFinish() {
						dismissLoaddingDelayed(200);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						// A response that parses to a wid of 0 is treated as a failed post, and
						// the raw response becomes the error text through onFailure.
						if (SinaweiboApi.getWid(responseString) == 0L) {
							onFailure(statusCode, headers, responseString, new Throwable(responseString));
						} else
							ViewHelper.showToast(getActivity(), R.string.sns_share_success);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// The failure toast is the generic share-failed string combined with the
						// server response text.
						String msg = StringUtil.addErrMsg(
								StringUtil.getStringByID(getActivity(), R.string.sns_share_final),
								responseString);
						ViewHelper.showToast(getActivity(), msg);
					}
				});
			} catch (WeiboException e) {
				e.printStackTrace();
				// A WeiboException thrown before the request starts is logged and shown to the
				// user as a toast.
				e.ToastMsg(getActivity());
			}
		}
	}

	/**
	 * true posts to the WeChat timeline (微信朋友圈 button); false posts to a chat (微信好友
	 * button). WXShareUtil.sendText's last argument says "to a chat", so it gets !isTimeLine.
	 */
	private void shareWX(boolean isTimeLine) {
		try {
			WXShareUtil.sendText(getActivity(), share_text, new ShareCallback() {

				@Override
				public void OnSentFailed(int errCode, String errMsg) {
					String msg = StringUtil.addErrMsg(
							StringUtil.getStringByID(getActivity(), R.string.sns_share_final), errMsg);
					ViewHelper.showToast(getActivity(), msg);
				}

				@Override
				public void OnSentComplete(int type, String req) {

					ViewHelper.showToast(getActivity(), R.string.sns_share_success);
				}
			}, !isTimeLine);
		} catch (WeiboException e) {
			e.printStackTrace();
			ViewHelper.showToast(getActivity(), e.getMessage());
		}
	}

	@Override
	public void authorizationListener(String access_token, int err_code, int which_weibo, String err) {
		// Only 0, the value passed to authorization(0), is handled, and only a successful
		// authorization (err_code 0) sends again. Other Weibo ids are ignored.
		switch (which_weibo) {
		case 0:
			if (err_code == 0)
				sendSinaMsg();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The authorization helper sees the result first, so a return from the Weibo login screen
		// can complete and trigger authorizationListener.
		autho.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
