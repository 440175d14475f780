/*
 * Hosts IjkVideoViewFragment with the launch extras as arguments, after filling in a default for
 * isShowZC. It keeps the fragment so that key presses can be forwarded to it.
 */
package com.tv.galsalia.module.lookvideo.playvideo;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

/**
 * 视频播放页（横屏）：IjkVideoViewFragment，参数为启动时的 extras（video, position）。
 * 右侧的赞、踩、分享、简介菜单（isShowZC）在启动方没有指定时给点播视频显示，直播（isLive）不显示。
 */
public class PlayVideoActivity extends BasicActivity {
	private IjkVideoViewFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		Bundle args = getIntent().getExtras();
		// A caller-supplied isShowZC always wins. Otherwise it is the opposite of isLive, and a
		// missing isLive reads as false. For example, with neither key isShowZC becomes true, and
		// with isLive true it becomes false.
		if (!args.containsKey("isShowZC")) {
			args.putBoolean("isShowZC", !args.getBoolean("isLive"));
		}
		fragment = (IjkVideoViewFragment) FragmentUtils.showFragment(this, getSupportFragmentManager(),
				R.id.main_layout_root, IjkVideoViewFragment.class, null, false, args);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity's own key handling runs first and its result is what gets returned. The
		// fragment's result is ignored.
		boolean handled = super.onKeyDown(keyCode, event);
		// 音量键：播放页的音量条跟着变
		fragment.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
