/*
 * Hosts a WebDefFragment built from the intent extras and forwards the back key to it. The
 * activity handles back itself only when the fragment does not consume it.
 */
package com.tv.galsalia.module.web;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

public class WebDefActivity extends BasicActivity {
	WebDefFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		fragment = new WebDefFragment();
		fragment.setArguments(getIntent().getExtras());
		// One particular title forces landscape. The title extra must be present, or this line
		// fails.
		if((getIntent().getStringExtra("title")).equals("\u8d30\u67d2\u62fe")){
			if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		// commitAllowingStateLoss lets the transaction proceed even if state has already been
		// saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_layout_root, fragment).commitAllowingStateLoss();
	}

    @Override
    protected Context getUmengContext() {
        return this;
    }

    @Override
	public void onBackPressed() {
		if(!fragment.onBackPressed()){
			super.onBackPressed();
		}
	}
}
