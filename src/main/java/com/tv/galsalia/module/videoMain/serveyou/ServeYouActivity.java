/*
 * Hosts the serve-you screen: it sets the shared main layout and shows a ServeYouFragment in its
 * root container, passing along the launching intent's extras. getUmengContext removes the held
 * fragment, if one is set, with a commit that tolerates state loss, then returns this activity.
 */
package com.tv.galsalia.module.videoMain.serveyou;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.framework.BasicActivity;
import com.tv.galsalia.module.videoMain.BasicsView.VideoViewGroupMainFragment;

import galsalia.tv.lstv.R;

public class ServeYouActivity extends BasicActivity {
    private VideoViewGroupMainFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root, ServeYouFragment.class, null, false , getIntent().getExtras());
    }

	@Override
	protected Context getUmengContext() {
		if(fragment != null){
			getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
		return this;
	}
}
