/*
 * Runs a full-screen image ad slideshow from the list of maps passed under "AD", showing each
 * entry whose image is already in the disc cache for the back end's configured time before moving
 * on. init reads the views and arguments, and showAD picks and displays an entry and schedules
 * RunnableNextAD, whose run calls showAD with the following index. Past the last entry, or when
 * the timer text is tapped, the fragment opens the "to_clas" activity with its own arguments and
 * finishes. Tapping the image opens the ad's link in a web page instead.
 */
package com.tv.galsalia.module.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.galsalia.SDK.utils.StringUtil;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.web.WebNewsActivity;
import com.tv.galsalia.module.web.WebNewsFragment;
import com.tv.galsalia.net.BackendUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class Ad4Fragment extends BasicFragment implements View.OnClickListener {

	private ImageView iv_img, iv_log;
	private TextView tv_time;
	private int time;
	ArrayList<HashMap<String, String>> ad_top;
	private Class<? extends Activity> to_clas;

	@Override
	protected String getUmengName() {
		return "TV4首屏广告";
	}

	@Override
	protected BasicFragment getChildFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ad4_page, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		showAD(0);
	}

	private void init() {

		iv_img = (ImageView) getView().findViewById(R.id.ad4_page_img);
		iv_log = (ImageView) getView().findViewById(R.id.ad4_page_log);
		tv_time = (TextView) getView().findViewById(R.id.ad4_page_time);

		tv_time.setOnClickListener(this);
		iv_img.setOnClickListener(this);

		time = BackendUtil.getInstance(getActivity()).getStime();

		// Each map is read with the "img", "ad_log" and "ad_url" keys, the same keys
		// AdJump.startAD4 fills.
		ad_top = (ArrayList<HashMap<String, String>>) getArguments()
				.getSerializable("AD");
		to_clas = (Class<? extends Activity>) getArguments().getSerializable(
				"to_clas");

	}

	/**
	 * Entries with an empty or uncached image are skipped by recursing with index + 1; e.g. with
	 * three entries where only the third is cached, showAD(0) falls through to showAD(2), which
	 * displays it and schedules showAD(3), which ends the slideshow.
	 */
	private void showAD(int index) {

		if (index >= ad_top.size()) {
			startNewActivity();
			getActivity().finish();
		} else {
			String url_img = ad_top.get(index).get("img");
			String url_log = ad_top.get(index).get("ad_log");
			// Set before the image check, so url_ad holds the link of the last entry examined,
			// which is the one on screen once an image is displayed.
			url_ad = ad_top.get(index).get("ad_url");
			ImageLoader loader = ImageLoader.getInstance();

			if (StringUtil.isEmpty(url_img)) {
				showAD(index + 1);
			} else if (DiscCacheUtil.findInCache(url_img, loader.getDiscCache()) != null) {
				loader.displayImage(url_img, iv_img, getDisplayImageOptions(true));
				loader.displayImage(url_log, iv_log, getDisplayImageOptions(Boolean.valueOf(true), R.drawable.ad_logo));

				run_show_next_ad.next_ad_index = index + 1;
				// postDelayed treats time as milliseconds; the runnable already carries the next
				// index, so the timer needs no other state.
				postDelayed(run_show_next_ad, time);
			} else {
				showAD(index + 1);
			}

		}	
	}

	String url_ad;

	private class RunnableNextAD implements Runnable {
		public int next_ad_index;

		@Override
		public void run() {
			showAD(next_ad_index);
		}
	}

	private RunnableNextAD run_show_next_ad = new RunnableNextAD();

	private void startNewActivity() {
		if (to_clas != null) {
			Intent intent = new Intent(getActivity(), to_clas);
			intent.putExtras(getArguments());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv_time) {
			// Cancels the queued advance first so showAD cannot run again after the activity
			// finishes.
			removeCallbacks(run_show_next_ad);
			startNewActivity();
			getActivity().finish();
		} else if (v == iv_img) {
			if (StringUtil.isNotEmpty(url_ad)) {
				// The destination is started beneath the web page, so leaving the page returns to
				// the destination rather than to the ad.
				startNewActivity();
				removeCallbacks(run_show_next_ad);
				Intent intent = new Intent(getActivity(), WebNewsActivity.class);
				intent.putExtras(WebNewsFragment.createArguments("", url_ad,
						false, null, ""));
				startActivity(intent);
				getActivity().finish();
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Keeps a queued advance from calling showAD after the fragment is destroyed.
		removeCallbacks(run_show_next_ad);
	}

}
