/*
 * Runs one coin-shake round at a time. A tap on the tree or a device shake calls yao, which is
 * locked by isYao. The server's reply stores the new coin total and starts an animation that
 * counts up from the old total. When the animation ends, a result dialog opens and offers sharing
 * when gold is positive. Pause, resume and destroy are broadcast on EventBus.
 */
package com.tv.galsalia.module.yaojinbi;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.SDK.utils.ShakeTools;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.tv.galsalia.R;
import com.tv.galsalia.eventbus.OnPauseEvent;
import com.tv.galsalia.eventbus.OnStopEvent;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.yaojinbi.utils.MsgUtil;
import com.tv.galsalia.module.yaojinbi.utils.YaoQianShuAddGoldAnimThread;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.YaojinbiApi;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.MsgUtils;
import com.tv.galsalia.view.TVBasicDialogFragment;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇金币：摇一摇手机（或点摇钱树）向后台要金币，摇到的金币从原有数目数上去，金币飞向数字，
 * 结束后弹出结果，可以分享。
 */
public class YaojinbiFragment extends BasicFragment {
	private TextView tv_gold;
	private ImageView[] img_yb;
	/**
	 * True from the moment a request starts until it fails or the result dialog is about to open.
	 * While it is true, every further tap or shake is ignored.
	 */
	private boolean isYao = false;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_yaojinbi);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.yaojinbi, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getHeadView().getTitleTextView().setText(R.string.yaojinbi_title);
		tv_gold = (TextView) getView().findViewById(R.id.yaojinbi_gold);
		// Shows the stored coin total at the start; later increases are drawn by the animation
		// thread.
		tv_gold.setText("" + new UserDataUtils(getActivity()).getCoin());
		((TextView) getView().findViewById(R.id.yaojinbi_tishi)).setText(MsgUtils.getYaoMainMsg(getActivity(), 1));
		// The three image views are handed to the animation thread.
		img_yb = new ImageView[] { (ImageView) getView().findViewById(R.id.yaojinbi_yb1),
				(ImageView) getView().findViewById(R.id.yaojinbi_yb2),
				(ImageView) getView().findViewById(R.id.yaojinbi_yb3) };
		getView().findViewById(R.id.yaojinbi_tree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yao();
			}
		});
		// The flag from ShareData is passed as initShake's second argument, and the listener is
		// set before registerShake starts delivering shakes.
		initShake(1000, new ShareData(getActivity()).getYjbSound());
		setShakeListener(new ShakeTools.OnShakeListener() {
			@Override
			public void onShake() {
				yao();
			}
		});
		registerShake();
	}

	private void yao() {
		// Tree taps and shakes both arrive here, so this check keeps one request and one animation
		// in flight.
		if (isYao) {
			return;
		}
		isYao = true;
		YaojinbiApi.getInstance(getActivity()).yao(this, new TVHttpResponseHandler() {

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
				// A response that fails checkResult is treated as a failure, so the failure path
				// resets isYao.
				if (!ParseUtil.checkResult(responseString)) {
					onFailureDecrypt(statusCode, headers, responseString, new Throwable(ParseUtil.parseErrMsg(responseString, "")));
					return;
				}
				try {
					JSONObject obj = new JSONObject(responseString);
					final int gold = obj.getInt("gold");
					UserDataUtils ud = new UserDataUtils(getActivity());
					// The old total is read before saveCoin overwrites it. Example: stored 100,
					// reply gold 20 and coin 120, so the animation counts from 100 and the store
					// holds 120.
					int start_gold = ud.getCoin();
					// The server's coin total is saved, not start_gold + gold.
					ud.saveCoin(obj.getInt("coin"));
					// isYao stays true while the animation runs, so shakes during the count-up are
					// dropped until showResult.
					new YaoQianShuAddGoldAnimThread(tv_gold, img_yb, gold, start_gold, new OnCallbackListener() {
						@Override
						public void onCallback(Object... params) {
							showResult(gold);
						}
					}).start();
				} catch (JSONException e) {
					// A missing or malformed gold or coin field ends up in the same failure path.
					// If gold parses but coin does not, nothing is saved.
					onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Clearing the lock here lets the user retry right after an error toast.
				isYao = false;
				showToast(StringUtil.addErrMsg(getString(R.string.get_data_err), throwable.getMessage()));
			}
		});
	}

	private void showResult(final int gold) {
		// The lock is cleared before the activity check, so it never stays set even when the
		// fragment has been detached.
		isYao = false;
		if (getActivity() == null) {
			return;
		}
		String title = MsgUtils.getYqsMsgTitle(getActivity(), gold, 1, 0);
		String text = MsgUtils.getYqsMsgText(getActivity(), gold, 1, 0);
		final TVBasicDialogFragment dialog = new TVBasicDialogFragment();
		View.OnClickListener share = null;
		// Only positive winnings get a share action. For 0 both the listener and the second button
		// label stay null.
		if (gold > 0) {
			share = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismissAllowingStateLoss();
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					// Shares plain text through the system chooser; the dialog is dismissed first.
					intent.putExtra(Intent.EXTRA_TEXT, MsgUtil.getShareMsgForGold(getActivity(), gold));
					startActivity(Intent.createChooser(intent, getString(R.string.yaojinbi_share)));
				}
			};
		}
		// Tagged "dialog_yaojinbi", with "enter" as the first button and the share label as the
		// second only when gold > 0.
		dialog.show(getFragmentManager(), title, new SpannableString(text), null, getString(R.string.enter),
				gold > 0 ? getString(R.string.yaojinbi_share) : null, "dialog_yaojinbi", true, true, null, share, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Posts OnPauseEvent(true) here and OnPauseEvent(false) in onResume, so subscribers can
		// follow whether this screen is in the foreground.
		EventBus.getDefault().post(new OnPauseEvent(true));
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().post(new OnPauseEvent(false));
	}

	@Override
	public void onDestroy() {
		// OnStopEvent is posted before the base onDestroy runs.
		EventBus.getDefault().post(new OnStopEvent());
		super.onDestroy();
	}
}
