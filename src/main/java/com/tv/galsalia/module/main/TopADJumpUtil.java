/*
 * Routes a tap on a top-banner ad item to a screen. It first reports the click through HomeApi,
 * then branches on the item's trimmed flag value "1" to "8" to open web pages, the last-notice
 * screen, a shop detail, a video player or a news page, or to start a card flow. The card flow
 * fetches prize data from GgkApi and then opens GgkActivity. Most branches check
 * LoginDialog.checkNoLoginShow first and continue only when it returns false. Most branches also
 * read the item's flag_string as a pipe-separated list whose fields mean something different in
 * each branch.
 */
package com.tv.galsalia.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;

import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.ViewHelper;
import com.galsalia.SDK.utils.exception.SDException;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.tv.galsalia.ConfigTV;
import com.tv.galsalia.module.ad.utils.AdJump;
import com.tv.galsalia.module.ggk.bean.GgkPrize;
import com.tv.galsalia.module.lastnotice.LastNoticeActivity;
import com.tv.galsalia.module.lookvideo.bean.VideoList;
import com.tv.galsalia.module.lookvideo.playvideo.PlayVideoActivity;
import com.tv.galsalia.module.main.tv2.topAD.TopAdItem;
import com.tv.galsalia.module.main.tv3NewsEdition.beans.InformationInFo;
import com.tv.galsalia.module.newsinfo.WebInformationActivity;
import com.tv.galsalia.module.web.WebDefActivity;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.module.web.WebSurpriseActivity;
import com.tv.galsalia.module.web.WebSurpriseFragment;
import com.tv.galsalia.net.GgkApi;
import com.tv.galsalia.net.HomeApi;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.WBShareApi;
import com.tv.galsalia.view.LoginDialog;
import com.tv.galsalia.view.TVBasicDialogFragment;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.Header;

import galsalia.tv.lstv.R;

/**
 * Holds only static helpers and keeps no state between calls.
 */
public class TopADJumpUtil {

	/**
	 * topad点击跳转
	 * 
	 * 新闻要判断getNews_open_flag()是否为空。如果为空则按flag_string跳转网页，
	 * 不为空则使用新闻内容跳转：open_flag、getFid()作为nid、getFlag_string()作为新闻url。
	 * 
	 * @param context
	 * @param fragment
	 * @param topADItem
	 */
	public static void onTopADJump(Context context, Fragment fragment, TopAdItem topADItem) {
		// Public entry point; all routing happens in topAdItemClick.
		topAdItemClick(context, fragment, topADItem);
	}

	/**
	 * The click report is sent before the null check and before dispatch, so it goes out even for
	 * flag values that match no branch; those values open nothing.
	 */
	private static void topAdItemClick(Context context, Fragment fragment, TopAdItem topADItem) {
		// 效果统计
		focusClickGetCoin(context, fragment, topADItem);

		if (null != topADItem) {
			// Trimming lets padded values such as " 7 " still match their branch.
			String flag = topADItem.getFlag().trim();
			if (flag.equals("1")) {// 有惊喜
				clickYJX(context, fragment, topADItem);
			} else if (flag.equals("2")) {// 新闻
				jumpNews(context, fragment, topADItem);
			} else if (flag.equals("3")) {
				// This branch requires the Context to be an Activity, because of the cast.
				AdJump.jumpAdTV2((Activity) context, null, LastNoticeActivity.class, false, null);
			} else if (flag.equals("4")) {
				// 非会员不能参与本模块
				SpannableString text_no_login = new SpannableString(context.getString(R.string.dialog_login_text_no_login));
				// A false result from checkNoLoginShow is the go-ahead; no callback is passed, so
				// nothing reopens the page after a login started from this dialog.
				if (!new LoginDialog(context).checkNoLoginShow(fragment.getFragmentManager(), text_no_login, null, null)) {
					adToWeb(context, topADItem.getTitle(), topADItem.getFlag_string(), false, null);
				}
			} else if (flag.equals("5")) {// 刮刮卡

				showGGK(context, fragment, topADItem);
			} else if (flag.equals("6")) {// shop
				Bundle bundle = new Bundle();
				bundle.putString("shop_pid", topADItem.getFlag_string());
				// Passes the home fragment's class name as back_tag so the shop screen receives
				// the return target.
				bundle.putString("back_tag", ConfigTV.getHomeFragment().getName());
				Intent intent = new Intent(context, com.tv.galsalia.module.shop.ShopDetailAcitvity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else if (flag.equals("7")) {// video

				String flag_s = topADItem.getFlag_string();
				String flag_ss[] = null;
				if (StringUtil.isNotEmpty(flag_s)) {
					// split takes a regex, so the pipe is escaped; for example "v12|clip.mp4"
					// gives vid "v12" and vurl "clip.mp4".
					flag_ss = flag_s.split("\\|");
				}
				// An empty flag_string, or one without a second field, starts no activity.
				if (null != flag_ss && flag_ss.length >= 2) {
					VideoList clickItem = new VideoList();
					clickItem.setVid(flag_ss[0]);
					clickItem.setVurl(flag_ss[1]);
					Intent intent = new Intent(context, PlayVideoActivity.class);
					intent.putExtra("video", clickItem);
					context.startActivity(intent);
				}
			} else if (flag.equals("8")) {// 普通网页链接
				// Opens a plain page with sharing off.
				adToWeb(context, topADItem.getTitle(), topADItem.getFlag_string(), false, null);
			}
		}
	}

	/**
	 * 焦点关注效果统计
	 * 
	 * @param topADItem
	 */
	private static void focusClickGetCoin(Context context, Fragment fragment, TopAdItem topADItem) {
		// Reports fid, is_coin and kd for the tapped item; the null handler means the response is
		// not read here.
		HomeApi.getInstance(context).focusClickGetCoin(fragment, topADItem.getFid(), topADItem.getIs_coin(), topADItem.getKd(), null);
	}

	/**
	 * 广告栏点击新闻跳转
	 * 
	 * @param context
	 * @param topADItem
	 */
	private static void clickNews(Context context, Fragment fragment, TopAdItem topADItem) {
		SpannableString text_no_login = new SpannableString(context.getString(R.string.dialog_login_text_no_login));
		if (!new LoginDialog(context).checkNoLoginShow(fragment.getFragmentManager(), text_no_login, null, null)) {
			// Field 0 is the page URL and field 1 is the title used in the share text.
			String infos[] = topADItem.getFlag_string().split("\\|");
			String flag_s = "";
			String title_s = "";
			if (null != infos) {

				// If the string has no pipe, reading infos[1] throws and is swallowed, so flag_s
				// keeps field 0 and title_s stays "".
				try {
					flag_s = infos[0];
					title_s = infos[1];
				} catch (Exception e) {
				}
			}
			// Sharing is on with type FOCUS_NEWS; for "page|Hello" the share text is "Hello | "
			// plus the app name.
			Bundle bundle = WebDefFragment.createArguments(topADItem.getTitle(), flag_s, true, null, WBShareApi.SHARE_TYPE.FOCUS_NEWS, title_s + " | " + context.getString(R.string.app_name));
			Intent intent = new Intent(context, WebDefActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * 广告栏点击有惊喜跳转
	 * 
	 * @param context
	 * @param topADItem
	 */
	private static void clickYJX(Context context, Fragment fragment, TopAdItem topADItem) {
		SpannableString text_no_login = new SpannableString(context.getString(R.string.dialog_login_text_no_login));
		if (!new LoginDialog(context).checkNoLoginShow(fragment.getFragmentManager(), text_no_login, null, null)) {
			// Same two-field layout as clickNews: field 0 is the URL and field 1 is the share
			// title.
			String infos[] = topADItem.getFlag_string().split("\\|");
			String flag_s = "";
			String title_s = "";
			if (null != infos) {
				try {
					flag_s = infos[0];
					title_s = infos[1];
				} catch (Exception e) {
				}
			}
			// Unlike clickNews, the share text here is the bare title and the target is the
			// surprise web screen.
			Bundle bundle = WebSurpriseFragment.createArguments(topADItem.getTitle(), flag_s, true, null, WBShareApi.SHARE_TYPE.YOU_JING_XI, title_s);
			Intent intent = new Intent(context, WebSurpriseActivity.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * 广告栏显示刮刮卡
	 * 
	 * @param context
	 * @param topADItem
	 */
	private static void showGGK(final Context context, final Fragment fragment, final TopAdItem topADItem) {
		SpannableString text_no_login = new SpannableString(context.getString(R.string.dialog_login_text_no_login));
		// This callback covers the case where the user logs in through the dialog: object[0] must
		// be a Boolean, and true starts the same fetch as the direct path.
		boolean check_login = new LoginDialog(context).checkNoLoginShow(fragment.getFragmentManager(), text_no_login, null, new OnCallbackListener() {
			@Override
			public void onCallback(Object... object) {
				boolean isLogin = (Boolean) object[0];
				if (isLogin) {
					getGgkInfo(context, fragment, topADItem.getFlag_string());
				}
			}
		});
		// A false result means no login prompt was needed, so the fetch starts at once.
		if (check_login == false) {
			getGgkInfo(context, fragment, topADItem.getFlag_string());
		}
	}

	private static void getGgkInfo(final Context context, final Fragment fragment, String flag_string) {
		// The array is final so the response handler and showGgkFragment can read the same fields;
		// field 0 is sent to the API along with "0".
		final String[] flag_s = flag_string.split("\\|");

		GgkApi.getInstance(context).getGgkInfo(fragment, flag_s[0], "0", new TVHttpResponseHandler() {

			@Override
			public void onStart() {
				// Shows a blocking loading dialog for the duration of the request.
				ViewHelper.showLoadding(fragment.getFragmentManager(), context.getString(R.string.getdata_loadding), false, false, null);
			}

			@Override
			public void onFinish() {
				// Dismisses the loading dialog 200 ms after the request finishes; new Handler()
				// binds to the Looper of the thread that runs onFinish.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ViewHelper.dismissLoadding(fragment.getFragmentManager());
					}
				}, 200);
			}

			@Override
			public void onSuccessDecrypt(int statusCode, Header[] headers, String content) {
				try {
					GgkPrize mGgkPrize = GgkApi.getInstance(context).parseGgkInfo(content);
					if (null == mGgkPrize) {
						// A null parse result is sent to the same failure handling as a failed
						// request.
						onFailure(statusCode, headers, content, new Throwable(" paser err"));
					} else {
						// A non-empty alert message is shown in a dialog instead of opening the
						// card screen.
						String alertmsg = mGgkPrize.getAlertmsg().trim();
						if (StringUtil.isNotEmpty(alertmsg)) {
							TVBasicDialogFragment mDialog = new TVBasicDialogFragment();
							mDialog.show(fragment.getFragmentManager(), null, new SpannableString(alertmsg), null, context.getString(R.string.enter), null, "dialog_alertmsg", true, true, null, null, null);
						} else {
							showGgkFragment(context, flag_s, mGgkPrize);
						}
					}
				} catch (SDException e) {
					e.printStackTrace();
					onFailure(statusCode, headers, content, new Throwable(e.getMessage()));
				}
			}

			@Override
			public void onFailureDecrypt(int statusCode, Header[] headers, String content, Throwable throwable) {
				// The toast combines the generic error text with the throwable's message.
				ViewHelper.showToast(context, StringUtil.addErrMsg(context.getString(R.string.get_data_err), throwable.getMessage()));
			}

		});
	}

	private static void showGgkFragment(Context context, String[] flag_s, GgkPrize mGgkPrize) {

		// Expected flag_string layout: 0 aid, 1 answer image, 2 to 5 the name choices with the
		// correct one first, and 6 the flow image.
		Bundle b = new Bundle();
		b.putSerializable("prize", mGgkPrize);
		b.putString("aid", flag_s[0]);
		b.putString("answer_img", flag_s[1]);
		b.putString("flow_img", flag_s[6]);
		// 正确答案为第一个，需随机打乱其位置
		ArrayList<String> list_names = new ArrayList<String>();
		// Reads names from index 2 up to index 5, stopping before the last field; with 7 fields
		// this gives indices 2 to 5, which is four names.
		for (int i = 2; i < 6 && i < flag_s.length - 1; i++) {
			list_names.add(flag_s[i]);
		}
		Random random = new Random();
		// 正确答案位置
		int win = random.nextInt(list_names.size());
		String name = list_names.get(0);

		// Moves the correct name from index 0 to index win; for names [A,B,C,D] and win 2,
		// removing A gives [B,C,D] and inserting it gives [B,C,A,D], so A ends up at index 2.
		list_names.remove(0);
		list_names.add(win, name);
		b.putStringArrayList("list_names", list_names);
		// win is passed along so GgkActivity knows which slot in list_names is correct.
		b.putInt("win", win);
		Intent intent = new Intent(context, com.tv.galsalia.module.ggk.GgkActivity.class);
		intent.putExtras(b);
		context.startActivity(intent);
	}

	/**
	 * 新闻跳转
	 * 
	 * @param context
	 * @param topADItem
	 */
	private static void jumpNews(Context context, Fragment fragment, TopAdItem topADItem) {
		// 显示新闻
		InformationInFo mNewsItem = new InformationInFo();
		String open_flag = topADItem.getNews_open_flag();
		SDLog.i("info", "focus  news open flag " + open_flag);
		// An empty open_flag falls back to the login-checked web page built from flag_string.
		if (StringUtil.isEmpty(open_flag)) {
			clickNews(context, fragment, topADItem);
		} else {

			// 新闻实体需要flag，nid,url
			mNewsItem.setOpen_flag(open_flag);
			mNewsItem.setNid(topADItem.getFid());
			mNewsItem.setNews_url(topADItem.getFlag_string());

			WebInformationActivity.showNewsInfo(context, mNewsItem);
		}
	}

	/**
	 * 普通web链接
	 * 
	 * @param context
	 * @param title
	 * @param url
	 * @param share_Flag
	 *            是否显示分享
	 * @param share_type
	 */
	private static void adToWeb(Context context, String title, String url, boolean share_Flag, WBShareApi.SHARE_TYPE share_type) {
		// All callers in this class pass false and null, so pages opened here have sharing off;
		// the fourth and sixth arguments are always null.
		Bundle bundle = WebDefFragment.createArguments(title, url, share_Flag, null, share_type, null);
		Intent intent = new Intent(context, WebDefActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

}
