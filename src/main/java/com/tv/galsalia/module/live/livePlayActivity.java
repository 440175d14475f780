/*
 * Hosts livePlayFragment in the main_layout container and passes it the launch intent's extras as
 * arguments. While the requested orientation is landscape, a back press is not allowed to close
 * the activity. It becomes an onKeyDownEvent on the default EventBus instead.
 */
package com.tv.galsalia.module.live;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import de.greenrobot.event.EventBus;
import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;
import com.tv.galsalia.module.live.eventBus.onKeyDownEvent;

/**
 * 手机电视播放页：livePlayFragment，参数为启动时的 extras（liveModel）。横屏全屏时返回键先退出全屏。
 */
public class livePlayActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root,
				livePlayFragment.class, null, false, getIntent().getExtras());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Tests getRequestedOrientation, so only a landscape request set on this activity takes
		// this path. Other keys, and back in any other orientation, get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			EventBus.getDefault().post(new onKeyDownEvent());
			// Returning true consumes the key, so the activity does not finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}
}
