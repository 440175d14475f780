/*
 * Base for dice screens: it animates the dice cup down (covering) and up (uncovering) and switches
 * three hint views. Subclasses supply the views through the abstract getters. isOpen tracks the
 * cup state and changes only at fixed points in the animations. Both cup animations call the
 * caller's callback when they finish.
 */
package com.tv.galsalia.module.yaosaizi;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.galsalia.SDK.widget.callback.OnCallbackListener;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;

/**
 * 摇骰子的基类：骰盅（getSaizhongView）扣下、揭开的动画和三个提示（扣盅、摇、开盅）。
 * 子类在 super.onActivityCreated 之前找好这几个 view。开始时骰盅是揭开的。
 */
public abstract class YaosaiziBasicFragment extends BasicFragment {
	/**
	 * 500 ms is used both for the cup slides and for each fade of the flashing hint.
	 */
	private static final int ANIM_TIME = 500;

	/**
	 * Sound id from loadSound, kept protected so subclasses can play it.
	 */
	protected int sound_saiz_num_change;
	/**
	 * Becomes true only when the open animation ends, and false as soon as kouXiaSaiZhong starts.
	 */
	private boolean isOpen = false;

	/** 骰盅 */
	protected abstract View getSaizhongView();

	/** 摇的提示 */
	protected abstract View getTishiYaoView();

	/** 开盅的按钮 */
	protected abstract View getTishiOpenView();

	/** 扣盅的提示 */
	protected abstract View getTishiCloseView();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sound_saiz_num_change = loadSound(R.raw.ggk_xz1);
		// The close hint starts hidden and only appears through startTishiClose.
		getTishiCloseView().setVisibility(View.INVISIBLE);
	}

	public boolean isOpenSaizhong() {
		return isOpen;
	}

	/**
	 * 揭开骰盅：骰盅向上移开，结束后回调 callback
	 */
	public void openSaiZhong(final OnCallbackListener callback) {
		// Both hints are hidden immediately, before the cup starts to move.
		getTishiOpenView().setVisibility(View.INVISIBLE);
		getTishiYaoView().setVisibility(View.INVISIBLE);
		final View v = getSaizhongView();
		// Slides the cup up by a full screen height in pixels, so it leaves the screen wherever it
		// sits.
		TranslateAnimation an = new TranslateAnimation(0, 0, 0, -v.getResources().getDisplayMetrics().heightPixels);
		an.setDuration(ANIM_TIME);
		an.setAnimationListener(new EndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Without fillAfter the view would snap back when the animation ends, so it is
				// hidden here instead.
				v.setVisibility(View.INVISIBLE);
				// Set only after the slide, so isOpenSaizhong still returns false during the 500
				// ms.
				isOpen = true;
				if (callback != null) {
					callback.onCallback();
				}
			}
		});
		v.startAnimation(an);
	}

	/**
	 * 扣下骰盅（anim 为 false 时直接扣上），之后显示开盅按钮，结束后回调 callback
	 */
	public void kouXiaSaiZhong(boolean anim, final OnCallbackListener callback) {
		// Stops any flashing close hint first, so it is hidden and not animating while the cup
		// comes down.
		stopTishiClose();
		View v = getSaizhongView();
		v.setVisibility(View.VISIBLE);
		// Cleared at once, before the optional slide, so the cup counts as closed as soon as it
		// starts moving.
		isOpen = false;
		if (!anim) {
			afterKouXia(callback);
			return;
		}
		// Starts one screen height above and slides down into place.
		TranslateAnimation an = new TranslateAnimation(0, 0, -v.getResources().getDisplayMetrics().heightPixels, 0);
		an.setDuration(ANIM_TIME);
		an.setAnimationListener(new EndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				afterKouXia(callback);
			}
		});
		v.startAnimation(an);
	}

	/**
	 * Shared end step for both the instant and the animated close: show the open button, then call
	 * back.
	 */
	private void afterKouXia(OnCallbackListener callback) {
		getTishiOpenView().setVisibility(View.VISIBLE);
		if (callback != null) {
			callback.onCallback();
		}
	}

	/**
	 * 闪烁扣盅的提示
	 */
	public void startTishiClose() {
		View v = getTishiCloseView();
		v.setVisibility(View.VISIBLE);
		// Fades 1 → 0.2 and back, each leg 500 ms, repeating forever, so one full pulse is 1 s.
		AlphaAnimation an = new AlphaAnimation(1f, 0.2f);
		an.setDuration(ANIM_TIME);
		an.setRepeatMode(Animation.REVERSE);
		an.setRepeatCount(Animation.INFINITE);
		v.startAnimation(an);
	}

	private void stopTishiClose() {
		View v = getTishiCloseView();
		// The infinite animation never ends on its own, so it has to be cleared before the view is
		// hidden.
		v.clearAnimation();
		v.setVisibility(View.INVISIBLE);
	}

	/**
	 * Empty start and repeat callbacks, so the anonymous listeners above only implement
	 * onAnimationEnd.
	 */
	private abstract static class EndListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
