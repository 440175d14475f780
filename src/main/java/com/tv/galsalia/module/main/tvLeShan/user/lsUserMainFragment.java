/*
 * Shows the user's personal page: a round avatar, a coin balance line and a set of entries that
 * open other screens. onActivityCreated binds the views, registers this fragment as the one click
 * listener for every entry and sets up the header with a title and a settings button. Each resume
 * asks the server for the coin count of a logged-in user and redraws the avatar and balance from
 * locally stored user data; a logged-out user gets the default avatar instead. Clicks are routed
 * by view id, and every entry except the download list sends a logged-out user to the login screen
 * first.
 */
package com.tv.galsalia.module.main.tvLeShan.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galsalia.SDK.utils.ImageLoaderUtil;
import com.galsalia.SDK.utils.JumpActivityHelper;
import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.widget.CircleImageView;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.invite.InviteFriendActivity;
import com.tv.galsalia.module.lastnotice.LastNoticeActivity;
import com.tv.galsalia.module.main.tvLeShan.setting.lsSystemSettingActivity;
import com.tv.galsalia.module.main.tvLeShan.user.down.lsUserDownMainFragment;
import com.tv.galsalia.module.user.activechange.ActivityChangeActivity;
import com.tv.galsalia.module.user.coinchanged.CoinChangedListActivity;
import com.tv.galsalia.module.user.newsUser.NewsUserInfoActivity;
import com.tv.galsalia.module.user.newsUser.NewsUserLoginActivity;
import com.tv.galsalia.module.user.noticemessage.NoticeMeassageActivity;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.sharedata.UserDataUtils;
import com.tv.galsalia.utils.CacheUtils;
import com.tv.galsalia.view.HeadView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.lstv.R;

public class lsUserMainFragment extends BasicFragment implements View.OnClickListener {

	private CircleImageView civ_user_head;

	private TextView tv_gold_num;
	private TextView tv_user_notice, tv_user_goldrecord, tv_user_activityrecord, tv_user_info, tv_user_down, tv_user_collect;
	private View ll_user_invite;
	private DisplayImageOptions options;

	// 销毁时需要回收的bitmap
	private ArrayList<Bitmap> list_bm_rel = new ArrayList<Bitmap>();

	public lsUserMainFragment() {
		// Image options are built once per instance: cached in memory and on disc, full ARGB_8888
		// colour, and downsampled by whole-number factors when decoding.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null parent means the root element's layout params in ls_user_main are not resolved
		// against the container.
		return inflater.inflate(R.layout.ls_user_main, null);
	}

	@Override
	protected String getUmengName() {
		return "用户登陆";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initView fills the fields that setOnClick dereferences, and both rely on
		// getView(), which is only non-null after onCreateView has returned.
		initView();
		setOnClick();
		heardView();

	}

	@Override
	public void onClick(View v) {

		// The checks are separate ifs, but view ids are distinct, so at most one branch runs per
		// click.
		int id = v.getId();
		if (id == R.id.civ_user_head) {
			// Login state is read again on every click through a new UserDataUtils, so logging in
			// or out elsewhere takes effect without rebuilding this fragment.
			if (new UserDataUtils(mActivity).isLogin() == false) {// 用户没有登陆
				JumpActivityHelper.jump(mActivity, NewsUserLoginActivity.class);
			} else {
				JumpActivityHelper.jump(mActivity, NewsUserInfoActivity.class);
			}
		}

		// 我的消息
		if (id == R.id.tv_user_notice) {
			if (new UserDataUtils(mActivity).isLogin() == false) {// 用户没有登陆
				JumpActivityHelper.jump(mActivity, NewsUserLoginActivity.class);
			} else {
				Intent intent = new Intent(getActivity(), LastNoticeActivity.class);
				startActivity(intent);
			}
		}

		// 金币积分
		if (id == R.id.tv_user_goldrecord) {
			if (new UserDataUtils(mActivity).isLogin() == false) {// 用户没有登陆
				JumpActivityHelper.jump(mActivity, NewsUserLoginActivity.class);
			} else {
				JumpActivityHelper.jump(mActivity, CoinChangedListActivity.class);
			}
		}

		// 线下活动
		if (id == R.id.tv_user_activityrecord) {
			if (new UserDataUtils(mActivity).isLogin() == false) {// 用户没有登陆
				JumpActivityHelper.jump(mActivity, NewsUserLoginActivity.class);
			} else {
				JumpActivityHelper.jump(mActivity, ActivityChangeActivity.class);
			}
		}

		// 短信息
		if (id == R.id.tv_user_info) {
			if (new UserDataUtils(mActivity).isLogin() == false) {// 用户没有登陆
				JumpActivityHelper.jump(mActivity, NewsUserLoginActivity.class);
			} else {
				JumpActivityHelper.jump(mActivity, NoticeMeassageActivity.class);
			}
		}

		// 我的下载
		if (id == R.id.tv_user_down) {
			// The download list is the only entry opened without a login check; SDActivity
			// receives the fragment's class name and a null second argument.
			SDActivity.startActivity(getContext(), null, lsUserDownMainFragment.class.getName());
		}

		// 我的收藏
		if (id == R.id.tv_user_collect) {
			if (new UserDataUtils(mActivity).isLogin() == false) {// 用户没有登陆
				JumpActivityHelper.jump(mActivity, NewsUserLoginActivity.class);
			} else {
				// Favourites, like downloads, are shown as a fragment inside SDActivity rather
				// than in a dedicated activity.
				SDActivity.startActivity(getContext(), null, lsUserCollectFragment.class.getName());
			}
		}

		// 邀请好友
		if (id == R.id.ll_user_invite) {
			if (new UserDataUtils(mActivity).isLogin() == false) {// 用户没有登陆
				JumpActivityHelper.jump(mActivity, NewsUserLoginActivity.class);
			} else {
				JumpActivityHelper.jump(mActivity, InviteFriendActivity.class);
			}
		}
	}

	/**
	 * Configures the shared header from BasicFragment: a visible title plus a right-hand button
	 * that carries only a settings icon and opens system settings.
	 */
	private void heardView() {

		HeadView mHv = getHeadView();
		mHv.getTitleTextView().setVisibility(View.VISIBLE);
		mHv.getTitleTextView().setText(getString(R.string.user_main_title));
		Button mBr = mHv.getButtonRight();
		mBr.setVisibility(View.VISIBLE);
		// The icon is taken from com.tv.galsalia.R, not the app's own R, and sits in the left
		// drawable slot with no text.
		mBr.setCompoundDrawablesWithIntrinsicBounds(com.tv.galsalia.R.drawable.ls_user_setting, 0, 0, 0);

		mBr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpActivityHelper.jump(mActivity, lsSystemSettingActivity.class);
			}
		});

	}

	private void initView() {
		// The header background is set in code on each view creation instead of in the layout.
		getView().findViewById(R.id.user_head_bg).setBackgroundResource(R.drawable.user_head_bg);

		civ_user_head = (CircleImageView) getView().findViewById(R.id.civ_user_head);// 头像
		tv_gold_num = (TextView) getView().findViewById(R.id.tv_gold_num);// 金币积分

		tv_user_notice = (TextView) getView().findViewById(R.id.tv_user_notice);// 我的消息
		tv_user_goldrecord = (TextView) getView().findViewById(R.id.tv_user_goldrecord);// 金币积分
		tv_user_activityrecord = (TextView) getView().findViewById(R.id.tv_user_activityrecord);// 线下活动
		tv_user_info = (TextView) getView().findViewById(R.id.tv_user_info);// 短信息
		tv_user_down = (TextView) getView().findViewById(R.id.tv_user_down);// 我的下载
		tv_user_collect = (TextView) getView().findViewById(R.id.tv_user_collect);// 我的收藏
		ll_user_invite = getView().findViewById(R.id.ll_user_invite);// 邀请好友

		// 默认头像
		civ_user_head.setImageResource(R.drawable.head_default_img);
	}

	private void setOnClick() {
		civ_user_head.setOnClickListener(this);
		tv_user_notice.setOnClickListener(this);
		tv_user_goldrecord.setOnClickListener(this);
		tv_user_activityrecord.setOnClickListener(this);
		tv_user_info.setOnClickListener(this);
		tv_user_down.setOnClickListener(this);
		tv_user_collect.setOnClickListener(this);
		ll_user_invite.setOnClickListener(this);
	}

	/**
	 * 设置用户头像
	 */
	private void setUserHead() {
		// Draws the avatar in stages: UserDataUtils.showHeadImage first, then, when the stored
		// image value passes StringUtil.isContainsEnglish, that value goes straight to ImageLoader
		// as a URI; otherwise a cached user_photo.png is loaded only if the file exists, so a
		// missing file leaves whatever was drawn before.
		UserDataUtils ud = new UserDataUtils(mActivity);
		// 设置用户头像
		UserDataUtils.showHeadImage(mActivity, civ_user_head, getDisplayImageOptions(true, R.drawable.head_default_img));
		if (StringUtil.isContainsEnglish(ud.getUserImage())) {
			ImageLoader.getInstance().displayImage(ud.getUserImage(), civ_user_head, getDisplayImageOptions(true, R.drawable.head_default_img));
		} else {
			String photofileName = CacheUtils.DIR_CACHE_IMAGE + "user_photo.png";
			File files1 = new File(photofileName);
			if (files1.exists()) {
				ImageLoader.getInstance().displayImage(ImageLoaderUtil.convertFilePath2URI(photofileName), civ_user_head, getDisplayImageOptions(true, R.drawable.head_default_img));
			}
		}
		// The balance is styled HTML: white label, yellow number, white unit. For a stored coin
		// value of 120 it reads "金币数量:120枚", with 120 in yellow. This uses the locally saved
		// value, which getCoin may later replace.
		tv_gold_num.setText(Html.fromHtml("<font color=\"#ffffff\">金币数量:</font><font color=\"#fff32c\">" + ud.getCoin() + "</font><font color=\"#ffffff\">枚</font>"));
	}

	// 获取金币数
	private void getCoin() {
		SDLog.i("info", "get coin");
		UserDataUtils ud = new UserDataUtils(mActivity);
		// Only logged-in users trigger a request; the else branch just redraws the saved balance.
		if (ud.isLogin()) {
			HomeApi.getInstance(mActivity).getCoin(null, new TVHttpResponseHandler() {
				@Override
				public void onStart() {
					// A loading string is shown while the request runs; success or failure
					// replaces it.
					tv_gold_num.setText(R.string.home_gold_loadding);

				}

				@Override
				public void onSuccessDecrypt(int statusCode, Header[] headers, String responseString) {
					SDLog.e("info", "responseString:" + responseString);
					try {
						JSONObject obj = new JSONObject(responseString);
						// "coin" must parse as an integer for saveCoin; a value like "12.5" throws
						// NumberFormatException, which the outer catch sends to the failure text.
						// The coin is saved before "sysmsg" is read, so a missing "sysmsg" still
						// keeps the new coin but shows the refresh prompt.
						String coin = obj.getString("coin");
						UserDataUtils userDataUtils = new UserDataUtils(mActivity);
						userDataUtils.saveCoin(Integer.valueOf(coin));

						// 获取系统通知消息
						String msg_num = obj.getString("sysmsg");// 系统短信息个数
						int msg = 0;
						try {
							// A non-numeric message count such as "" is swallowed here and treated
							// as 0, which shows the plain icon; a value like "3" switches to the
							// badged icon.
							msg = Integer.valueOf(msg_num);
						} catch (NumberFormatException e) {

						}
						if (msg > 0) {
							tv_user_info.setCompoundDrawablesWithIntrinsicBounds(0, com.tv.galsalia.R.drawable.ls_user_info_msg, 0, 0);
						} else {
							tv_user_info.setCompoundDrawablesWithIntrinsicBounds(0, com.tv.galsalia.R.drawable.ls_user_info, 0, 0);
						}
						tv_gold_num.setText(Html.fromHtml("<font color=\"#ffffff\">金币数量:</font><font color=\"#fff32c\">" + coin + "</font><font color=\"#ffffff\">枚</font>"));
					} catch (JSONException e) {
						e.printStackTrace();
						// Failures inside a successful response are routed through the same
						// handler as network failures, so the user always sees the tap-to-refresh
						// text.
						onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
						onFailureDecrypt(statusCode, headers, responseString, new Throwable(e.getMessage()));
					}
				}

				@Override
				public void onFailureDecrypt(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					tv_gold_num.setText(R.string.home_gold_click_refresh);
				}
			});
		} else {
			tv_gold_num.setText(Html.fromHtml("<font color=\"#ffffff\">金币数量:</font><font color=\"#fff32c\">" + ud.getCoin() + "</font><font color=\"#ffffff\">枚</font>"));
		}
	}

	/**
	 * Overwrites path/picname with the bitmap as PNG. For PNG, a lossless format, Android ignores
	 * the quality value of 90. Errors are only printed, and no result is returned.
	 */
	public void saveBitmap(Bitmap bm, String path, String picname) {
		File f = new File(path, picname);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			SDLog.i("info", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// getCoin runs before the login branch, so for a logged-out user the balance it writes is
		// then replaced by an empty string here.
		getCoin();
		UserDataUtils ud = new UserDataUtils(mActivity);
		if (ud.isLogin()) {
			setUserHead();
		} else {
			civ_user_head.setImageResource(R.drawable.head_default_img);
			tv_gold_num.setText("");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The avatar's image is dropped first; then each non-null bitmap in list_bm_rel is
		// recycled, after which Android no longer allows it to be drawn.
		civ_user_head.setImageBitmap(null);
		for (int i = 0; i < list_bm_rel.size(); i++) {
			if (list_bm_rel.get(i) != null) {
				list_bm_rel.get(i).recycle();
			}
		}

	}
}
