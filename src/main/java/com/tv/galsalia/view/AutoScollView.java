/*
 * Shows a rotating ad image inside the given container. dataChange replaces the ad list and
 * restarts the cycle. The run_next task shows the current item through ImageLoader and reposts
 * itself every SCOLL_TIME milliseconds. A click opens the shown item's ad URL in WebNewsActivity,
 * and the posted task is removed when the view leaves the window.
 */
package com.tv.galsalia.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsalia.SDK.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.web.WebNewsActivity;
import com.tv.galsalia.module.web.WebNewsFragment;

import java.util.ArrayList;

/**
 * 自动切换的广告图：放进给定的容器，每隔 SCOLL_TIME 毫秒换下一张，点击打开广告网页
 */
public class AutoScollView extends ImageView implements View.OnClickListener {
	private static final int SCOLL_TIME = 5000;
	private Activity activity;
	private BasicFragment fragment;
	private ArrayList<MenuItem.AdMenuItem> list = new ArrayList<MenuItem.AdMenuItem>();
	private int index;

	public AutoScollView(Activity activity, BasicFragment fragment, FragmentManager fm, ViewGroup v_root) {
		super(activity);
		this.activity = activity;
		this.fragment = fragment;
		setAdjustViewBounds(true);
		setScaleType(ScaleType.FIT_XY);
		setOnClickListener(this);
		v_root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show up in the rotation. index goes
	 * back to -1 and any pending post is removed so that only one chain runs, and the immediate
	 * run then moves to index 0.
	 */
	public void dataChange(ArrayList<MenuItem.AdMenuItem> list) {
		this.list = list;
		index = -1;
		removeCallbacks(run_next);
		run_next.run();
	}

	private Runnable run_next = new Runnable() {
		@Override
		public void run() {
			// An empty list ends the chain without reposting and leaves index at -1, so clicks do
			// nothing. With three items, index runs 0, 1, 2, 0.
			if (list.size() > 0) {
				index = (index + 1) % list.size();
				ImageLoader.getInstance().displayImage(list.get(index).getImg(), AutoScollView.this,
						fragment.getDisplayImageOptions(true));
				postDelayed(this, SCOLL_TIME);
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (index >= 0 && index < list.size() && StringUtil.isNotEmpty(list.get(index).getAd_url())) {
			Intent intent = new Intent(activity, WebNewsActivity.class);
			intent.putExtras(WebNewsFragment.createArguments("", list.get(index).getAd_url(), false, null, ""));
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(run_next);
		super.onDetachedFromWindow();
	}
}
