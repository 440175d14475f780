package com.tv.galsalia.module.user.tools;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.Button;

import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.sharedata.ShareData;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTask {
	private Timer timer;
	private int countDown;
	private static int MAX_TIME = 60;
	private Button btn_getcode;
	private String text_countdown;
	private TimerTask mTask;
	private Handler handler = new Handler();
	private Context context;

	public CountDownTask(Context context, Button btn_getcode) {
		this.context = context;
		this.text_countdown = StringUtil.getStringByID(context,
				R.string.user_info_register_countdown_text);
		this.btn_getcode = btn_getcode;
		initTask();

	}

	public void init() {

		ShareData sd = new ShareData(context);
		// For example, 25,400 ms since the last request gives 25 s, so the countdown resumes at
		// 35. At 60 s or more the button is left alone.
		long time = System.currentTimeMillis() - sd.getLastGetCodeTime();
		if (time / 1000 < MAX_TIME) {
			startCountDown((int) (MAX_TIME - time / 1000));
		}
	}

	public boolean CheckIsCountdown() {
		ShareData sd = new ShareData(context);
		long time = System.currentTimeMillis() - sd.getLastGetCodeTime();
		return time / 1000 < MAX_TIME;
	}

	private void initTask() {
		mTask = new TimerTask() {

			@Override
			public void run() {
				// Decremented on the Timer thread. Button changes are posted through handler to
				// the thread that built this object, each with the count of its own tick (a slow
				// thread may run two of them after the last tick), and the task ends at zero.
				final int left = --countDown;
				if (left == 0)
					cancel();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (left == 0) {
							timer.cancel();
							timer = null;
							btn_getcode.setClickable(true);
							btn_getcode.setText("");
							btn_getcode.setBackgroundResource(R.drawable.user_register_getcode_btn);
							btn_getcode.setTextColor(Color.BLACK);
						} else {
							btn_getcode.setText(left + text_countdown);
						}
					}
				});
			}
		};
	}

	public void startCountDown() {
		ShareData sd = new ShareData(context);
		sd.saveLastGetCodeTime(System.currentTimeMillis());
		startCountDown(MAX_TIME);
	}

	private void startCountDown(int time) {
		countDown = time;
		// Cancelling the running timer first stops two tasks from decrementing countDown together.
		if (timer != null) {
			timer.cancel();
			timer = new Timer();
		} else {
			timer = new Timer();
		}
		btn_getcode.setClickable(false);
		btn_getcode.setTextColor(Color.rgb(128, 125, 125));
		btn_getcode.setBackgroundResource(0);
		btn_getcode.setText(countDown + text_countdown);

		// a TimerTask can only be scheduled once, so each countdown needs a fresh one
		initTask();
		// The first tick comes after one second, so the label goes 60, 59, … 1 before the reset.
		timer.schedule(mTask, 1000, 1000);
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
