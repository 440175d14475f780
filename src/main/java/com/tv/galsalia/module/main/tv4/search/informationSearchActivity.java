/*
 * Hosts the search screen: it sets the main layout, then places informationSearchFragment in that
 * layout's root container and hands it the extras of the launching intent.
 */
package com.tv.galsalia.module.main.tv4.search;

import android.content.Context;
import android.os.Bundle;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.R;
import com.tv.galsalia.framework.BasicActivity;

public class informationSearchActivity extends BasicActivity {

    @Override
    protected Context getUmengContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        // Runs after setContentView so that the main_layout_root container exists when the
        // fragment is placed.
        FragmentUtils.showFragment(this, getSupportFragmentManager(),
                R.id.main_layout_root, informationSearchFragment.class, null,
                false, getIntent().getExtras());
    }

}
