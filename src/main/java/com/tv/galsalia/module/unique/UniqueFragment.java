/*
 * Shows the current round of a number-guessing game and lets the user submit a guess.
 * onActivityCreated binds the views, loads two sounds and wires the header and buttons. It then
 * requests the round data, and getData parses it into the unique field and calls setView. setView
 * chooses between the draw-result bar and the guess bar, works out how many guesses to show from
 * the server or from ShareData, and, while the round is open, enables input and starts a
 * once-a-second countdown to 23:00. uploadNum sends a guess, plays a sound that depends on the
 * result, raises the shown count and shows the server's message in a dialog.
 */
package com.tv.galsalia.module.unique;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.SDK.utils.JumpActivityHelper;
import com.galsalia.SDK.utils.StringUtil;
import com.galsalia.SDK.utils.exception.SDException;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.unique.bean.Unique;
import com.tv.galsalia.module.unique.view.InputNumView;
import com.tv.galsalia.module.web.WebDefActivity;
import com.tv.galsalia.module.web.WebDefFragment;
import com.tv.galsalia.net.ParseUtil;
import com.tv.galsalia.net.TVHttpResponseHandler;
import com.tv.galsalia.net.UniqueApi;
import com.tv.galsalia.sharedata.ShareData;
import com.tv.galsalia.view.HeadView;
import com.tv.galsalia.view.TVBasicDialogFragment;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天天爱猜首页
 */
public class UniqueFragment extends BasicFragment {

	private InputNumView input_view;
	private TextView tv_info;// 提示信息
	private View v_guess;// 竞猜的底部栏
	private TextView tv_prize;// 期号
	private TextView tv_guess_num;// 猜的数字
	private Button btn_guess_more;// 更多可用竞猜数字
	private TextView tv_all_coin;// 需要的总金币
	private TextView tv_time;// 开奖剩余时间;
	private View v_prize;// 开奖后的底部栏
	private TextView tv_prize_num;// 中奖数字
	private TextView tv_prize_user;// 中奖用户名
	private TextView tv_next_time;// 下次竞猜开始 (天)
	private View v_guizhe;// 玩法规则
	private View v_guizhe_more;// 小圈圈

	/**
	 * Ids from loadSound in initSound, later passed to playSound: daocai plays after upload status
	 * 2 and huanhu after status 1.
	 */
	private int sound_daocai;// 导彩的刷将音效sourceid
	private int sound_huanhu;// 欢呼的中奖音效sourceid

	/**
	 * Null until getData succeeds; the info click listeners check for null and do nothing before
	 * the data has arrived.
	 */
	private Unique unique;

	@Override
	protected String getUmengName() {
		return getString(R.string.umeng_fragment_unique);
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.unique, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		initSound();
		headview();
		getData();
		getMoreGuess();
		showInfo();
	}

	private void init() {
		input_view = new InputNumView(
				(ViewGroup) getView().findViewById(R.id.nuique_num_input_view),
				getActivity());
		// Input stays off unless setView finds the round open (open == 0).
		input_view.setCanInput(false);

		v_guess = getView().findViewById(R.id.unique_bottom);
		tv_info = (TextView) getView().findViewById(R.id.unique_info);
		tv_prize = (TextView) getView().findViewById(R.id.unique_prize);
		tv_guess_num = (TextView) getView().findViewById(
				R.id.unique_bottom_guess_num);
		btn_guess_more = (Button) getView().findViewById(
				R.id.unique_bottom_num_more);
		tv_all_coin = (TextView) getView().findViewById(R.id.unique_bottom_gold);
		tv_time = (TextView) getView().findViewById(R.id.unique_bottom_time);

		v_prize = getView().findViewById(R.id.unique_bottom1);
		tv_prize_num = (TextView) getView().findViewById(
				R.id.unique_bottom1_num);
		tv_prize_user = (TextView) getView().findViewById(
				R.id.unique_bottom1_user);
		tv_next_time = (TextView) getView().findViewById(
				R.id.unique_bottom1_next_time);

		v_guizhe = getView().findViewById(R.id.unique_guize);
		v_guizhe_more = getView().findViewById(R.id.unique_guizhe_more);

	}

	private void initSound() {
		sound_daocai = loadSound(R.raw.ysz_daocai);
		sound_huanhu = loadSound(R.raw.ysz_huanhu);
	}

	private void headview() {
		HeadView hv = getHeadView();
		hv.getTitleTextView().setText(R.string.unique_head_title);
		hv.getButtonRight().setVisibility(View.VISIBLE);
		hv.getButtonRight().setText(R.string.unique_head_right);
		hv.getButtonRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpActivityHelper.jump(getActivity(),
						UniquePrizePoolActivity.class);
			}
		});
	}

	private void showInfo() {
		// Both rule views share this listener, which opens the prize page URL; the issue-number
		// text instead opens the info URL.
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (unique != null) {
					String title = getString(R.string.unique_prize_info_title);
					Bundle bundle = WebDefFragment.createArguments(title,
							unique.getPrizeurl(), false, null, null, null);
					Intent intent = new Intent(getActivity(), WebDefActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		};

		v_guizhe.setOnClickListener(click);
		v_guizhe_more.setOnClickListener(click);

		//期号说明
		tv_prize.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(unique!=null){
					String title = getString(R.string.unique_rule_title);
					Bundle bundle = WebDefFragment.createArguments(title,
							unique.getInfourl(), false, null, null, null);
					Intent intent = new Intent(getActivity(),
							WebDefActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 往期竞猜
	 */
	private void getMoreGuess() {
		btn_guess_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						UniqueGuessActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 根据数据,设置界面显示的内容
	 */
	private void setView() {
		// A warning that is not blank after trimming is shown in a dialog before the rest of the
		// view is filled.
		if (!unique.getWarninfo().trim().equals("")) {
			final TVBasicDialogFragment dialog_warninfo = new TVBasicDialogFragment();
			dialog_warninfo.show(getFragmentManager(), "", new SpannableString(
					unique.getWarninfo()), "", getString(R.string.enter), null,
					"dialog_warninfo", false, true, null, null, null);
		}

		tv_info.setText(unique.getInfo());

		// open 2 shows the draw result; 0 means guessing is running; any other value shows the
		// guess bar with a zeroed countdown and the input left disabled.
		if (unique.getOpen() == 2) {// 显示开奖结果
			v_prize.setVisibility(View.VISIBLE);
			v_guess.setVisibility(View.GONE);
			tv_prize_num.setText(unique.getWardnum());
			tv_prize_user.setText(unique.getWarduser());
			tv_next_time.setText(unique.getNexttime() + "");

		} else {// 正常竞猜
			v_guess.setVisibility(View.VISIBLE);
			v_prize.setVisibility(View.GONE);

			ShareData sd = new ShareData(getActivity());
			// The count comes from the server when mines is not empty, and it must parse as an int
			// to be saved. Otherwise it comes from the saved count if the saved term number
			// matches this round. Failing both, the count resets to 0 and the new term is saved;
			// e.g. a matching term with a saved count of 3 shows "3".
			if (!unique.getMines().equals("")) {// 服务器有给值
				tv_guess_num.setText(unique.getMines());
				sd.saveUniqueNum(Integer.valueOf(unique.getMines()));
				sd.saveUniqueTermnum(unique.getTermnum());
			} else if (sd.getUniqueTermnum().equals(unique.getTermnum())) {// 本地期号有对上
				tv_guess_num.setText(sd.getUniqueNum() + "");
			} else {// 本地期号对不上
				sd.saveUniqueNum(0);
				sd.saveUniqueTermnum(unique.getTermnum());
				tv_guess_num.setText("0");
			}

			tv_all_coin.setText(unique.getAwardcoin());

			if (unique.getOpen() == 0) {// 未开奖
				tv_time.setText(getString(R.string.unique_over_time_text)
						+ getTime11Millis());
				// The countdown text is set now, and run_updata_time then refreshes it every
				// second, re-posting itself until onDestroy removes it.
				postDelayed(run_updata_time, 1000);

				input_view.setCanInput(true);
				input_view.setOnSubmitListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						uploadNum();
					}
				});
			} else {// 竞猜已截止
				// A closed round shows a fixed zero countdown built from the same unit strings
				// that getTime11Millis uses.
				String time = "00" + getString(R.string.hours) + "00"
						+ getString(R.string.divided) + "00"
						+ getString(R.string.seconds);
				tv_time.setText(getString(R.string.unique_over_time_text)
						+ time);
			}

		}
	}

	/**
	 * 获取当前的竞猜数据
	 */
	private void getData() {
		UniqueApi.getInstance(getActivity()).getUniqueIndex(this,
				new TVHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoadding(R.string.getdata_loadding, false, false,
								null);
					}

					@Override
					public void onFinish() {
						dismissLoaddingDelayed(200);
					}

					@Override
					public void onSuccessDecrypt(int statusCode,
							Header[] headers, String responseString) {
						try {
							unique = UniqueApi.getInstance(getActivity())
									.parseUnique(responseString);
							setView();
						} catch (SDException e) {
							e.printStackTrace();
							onFailureDecrypt(statusCode, headers,
									responseString,
									new Throwable(e.getMessage()));
						}
					}

					@Override
					public void onFailureDecrypt(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						showToast(StringUtil.addErrMsg(
								getString(R.string.get_data_err),
								throwable.getMessage()));
					}
				});

	}

	/**
	 * 上传竞猜数字
	 */
	private void uploadNum() {
		// Empty input or a value above 5000 is stopped before any request is sent; the limit fills
		// both slots of the error format string.
		String num = input_view.getNum();
		if (num.equals("")) {
			showToast(R.string.unique_please_input_num);
		} else if (Integer.valueOf(num) > 5000) {
			String text = String.format(getString(R.string.unique_input_num_err),
					"5000", "5000");
			showToast(text);
		} else {
			UniqueApi.getInstance(getActivity()).uploadUnique(this, num,
					new TVHttpResponseHandler() {

						@Override
						public void onStart() {
							showLoadding(R.string.upload_loadding, false,
									false, null);
						}

						@Override
						public void onFinish() {
							dismissLoaddingDelayed(200);
						}

						@Override
						public void onSuccessDecrypt(int statusCode,
								Header[] headers, String responseString) {
							// When checkResult fails, the failure is reported as "service return
							// err" through onFailureDecrypt.
							if (ParseUtil.checkResult(responseString)) {
								try {
									JSONObject ob = new JSONObject(
											responseString);
									int status = ob.getInt("status");

									// Status 1 plays the cheer and status 2 the other sound, each
									// only when game sound is on in ShareData; any other status
									// plays nothing.
									if (status == 1) {// 中奖了
										if (new ShareData(getActivity())
												.getGameSound()) {
											playSound(sound_huanhu);
										}
									}else{//未中奖
										if (status == 2) {// 刷将了
											if (new ShareData(getActivity())
													.getGameSound()) {
												playSound(sound_daocai);
											}
										}
									}
									// After an accepted upload the shown guess count goes up by
									// one on screen only; this step does not write it to
									// ShareData, and text that is not an int is left as it is.
									String s = tv_guess_num.getText()
											.toString();
									try {
										int num = Integer.valueOf(s);
										num++;
										tv_guess_num.setText(num + "");
									} catch (NumberFormatException e) {
									}

									
									String text = ob.getString("msg");
									// The dialog shows the server's msg; the click listener passed
									// in dismisses it and then finishes the hosting activity.
									final TVBasicDialogFragment dialog_upload_num_success = new TVBasicDialogFragment();
									dialog_upload_num_success.show(
											getFragmentManager(),
											"",
											new SpannableString(text),
											"",
											getString(R.string.go_on),
											getString(R.string.exit),
											"dialog_upload_num_success",
											false,
											false,
											null,
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													dialog_upload_num_success
															.dismissAllowingStateLoss();
													getActivity().finish();
												}
											}, null);

								} catch (JSONException e) {
									// A missing or mistyped "status" or "msg" field lands here and
									// is reported through the same failure toast.
									e.printStackTrace();
									onFailureDecrypt(statusCode, headers,
											responseString,
											new Throwable(e.getMessage()));
								}
							} else {
								onFailureDecrypt(statusCode, headers,
										responseString, new Throwable(
												"service return err"));
							}
						}

						@Override
						public void onFailureDecrypt(int statusCode,
								Header[] headers, String responseString,
								Throwable throwable) {
							showToast(StringUtil.addErrMsg(
									getString(R.string.upload_err),
									throwable.getMessage()));
						}
					});
		}

	}

	/**
	 * 获取到当天23点的倒计时文字
	 */
	private String getTime11Millis() {
		// Builds the time left until the next 23:00; e.g. at 21:30:15 the target is 23:00:00
		// today, which leaves 1 h 29 min 45 s.
		Calendar calendar = Calendar.getInstance();
		long now_time = calendar.getTimeInMillis();

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DATE);

		// From 23:00 on, today's target has already passed, so the target moves to 23:00 of the
		// next day; e.g. at 23:20:00 that leaves 23 h 40 min 00 s.
		if (calendar.get(Calendar.HOUR_OF_DAY) >= 23) {
			date++;// 加一天
		}

		// When the next day falls past the month's last day, the date wraps to the 1st of the next
		// month, and December wraps to January.
		if (date > getCurrentMonthLastDay()) {
			date = 1;
			month++;
			if (month > 11) {
				month = 0;
			}
		}

		// set leaves the milliseconds of the current time in place, so they cancel out in the
		// difference below.
		calendar.set(year, month, date, 23, 0, 0);

		long week_end_time = calendar.getTimeInMillis();
		long time = week_end_time - now_time;

		// Whole days are split off first and added back into the hour count afterwards, so only
		// minutes and seconds are limited to two digits.
		int day = (int) (time / 1000 / 60 / 60 / 24);
		time = time - day * 24 * 60 * 60 * 1000;

		// The remainder left after removing whole days is less than a day in milliseconds, so it
		// fits in an int for the hour, minute and second split.
		int time1 = (int) time;
		int hour = time1 / 1000 / 60 / 60;
		time1 = time1 - hour * 60 * 60 * 1000;
		int minute = time1 / 1000 / 60;
		time1 = time1 - minute * 60 * 1000;
		int second = time1 / 1000;

		hour += day * 24;

		// Each part is zero-padded to two digits; e.g. 1 h 29 min 45 s becomes "01" + hours + "29"
		// + divided + "45" + seconds.
		String ret = hour + getString(R.string.hours);
		if (hour < 10) {
			ret = "0" + ret;
		}

		String dd = getString(R.string.divided);
		if (minute < 10) {
			ret = ret + "0" + minute + dd;
		} else {
			ret = ret + minute + dd;
		}

		String ss = getString(R.string.seconds);
		if (second < 10) {
			ret = ret + "0" + second + ss;
		} else {
			ret = ret + second + ss;
		}

		return ret;
	}

	/**
	 * 获取本月的最后一天
	 */
	private int getCurrentMonthLastDay() {

		Calendar calendar = Calendar.getInstance();
		// roll changes only the date field without carrying into the month, so rolling back one
		// day from the 1st wraps to the current month's last day, e.g. 30 in April.
		calendar.set(Calendar.DATE, 1);
		calendar.roll(Calendar.DATE, -1);
		int maxDate = calendar.get(Calendar.DATE);
		return maxDate;
	}

	private Runnable run_updata_time = new Runnable() {

		@Override
		public void run() {
			tv_time.setText(getString(R.string.unique_over_time_text)
					+ getTime11Millis());
			postDelayed(this, 1000);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown; without this, run_updata_time would keep re-posting itself every
		// second after the fragment is destroyed.
		removeCallbacks(run_updata_time);
	}

}
