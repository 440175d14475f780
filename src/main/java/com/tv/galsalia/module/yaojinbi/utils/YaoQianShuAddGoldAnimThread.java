/*
 * Counts a TextView up from start_gold to start_gold + gold on a background thread. Each step is
 * posted to a Handler, and on some steps one of the images flies toward the text's center.
 * Stepping follows isRun and pauseThread, and callback_end is posted only if the loop was not
 * stopped. Construct it on the UI thread after layout, because Handler() binds to the constructing
 * thread's Looper and the constructor reads the text's on-screen rectangle.
 */
package com.tv.galsalia.module.yaojinbi.utils;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.SDK.utils.SDLog;
import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.tv.galsalia.utils.EventBusThread;

public class YaoQianShuAddGoldAnimThread extends EventBusThread {
	private int gold;
	private int start_gold;
	private int now_gold;
	private int add_gold;

	private OnCallbackListener callback_end;

	private int x;
	private int y;

	private int num;

	private ImageView[] img_yb_b;
	private TextView tv_glod;
	
	private Handler handler = new Handler();

	public YaoQianShuAddGoldAnimThread(TextView tv_gold, ImageView[] img_yb_b,
			int gold, int start_gold, OnCallbackListener callback_end) {
		super();

		this.gold = gold;
		this.start_gold = start_gold;
		this.callback_end = callback_end;
		this.img_yb_b = img_yb_b;
		this.tv_glod = tv_gold;

		Rect r = new Rect();
		tv_glod.getGlobalVisibleRect(r);
		x = r.left + tv_glod.getWidth() / 2;
		y = r.top + tv_glod.getHeight() / 2;

		// Aims for about 30 steps. For example, gold 100 gives a step of 3, while any gold up to
		// 30 counts by 1.
		if (gold > 30) {
			add_gold = gold / 30;
		} else {
			add_gold = 1;
		}
	}

	@Override
	public void run() {
		num = 0;
		// The upper bound lets i overshoot by one step and the min below clamps it. With start 0
		// and gold 100, the last i is 102, which is shown as 100.
		for (int i = start_gold; i < start_gold + gold + add_gold; i += add_gold) {
			if (!isRun) {
				break;
			}
			pauseThread();

			num++;
			// num advances before use, so with five images the indices run 1, 2, 3, 4, 0 and
			// repeat.
			if (num == img_yb_b.length) {
				num = 0;
			}

			// playAnim reads now_gold and num when the posted task runs, not when it is posted.
			now_gold = Math.min(i, start_gold + gold);

			handler.post(new Runnable() {
				@Override
				public void run() {
					playAnim();
				}
			});

			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// A stopped loop skips the end callback but still unregisters from the bus.
		if (isRun) {
			if (callback_end != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback_end.onCallback();
					}
				});
			}
		}
		SDLog.i("info", this.getClass().getName() + " stop");
		unregisterBus();
	}

	private void playAnim() {
		tv_glod.setText(now_gold + "");

		// Only values divisible by 3 launch an image. The image is visible during its 600 ms move
		// from its own top-left to the text's center and is hidden when the move ends.
		if (now_gold % 3 == 0) {
			final int index = num;

			Rect r = new Rect();
			img_yb_b[index].getGlobalVisibleRect(r);
			TranslateAnimation an = new TranslateAnimation(0, x - r.left, 0, y
					- r.top);
			an.setDuration(600);
			img_yb_b[index].startAnimation(an);
			img_yb_b[index].setVisibility(View.VISIBLE);
			an.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					img_yb_b[index].setVisibility(View.INVISIBLE);
				}
			});
		}
	}
}
