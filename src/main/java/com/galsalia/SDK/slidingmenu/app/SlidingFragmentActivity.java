/*
 * Puts a SlidingMenu in place of the window content during onCreate and routes every
 * setContentView form into its content layer, so subclasses must call super.onCreate before
 * setting any view.
 */
package com.galsalia.SDK.slidingmenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.galsalia.SDK.slidingmenu.SlidingMenu;

/**
 * A FragmentActivity whose window holds a SlidingMenu: setContentView fills the content (above)
 * and setBehindContentView the menu behind it.
 */
public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
        // super is needed because this class's own setContentView would put the menu inside its
        // own content layer.
        super.setContentView(mSlidingMenu);
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    public void setBehindContentView(View view) {
        mSlidingMenu.setMenu(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        mSlidingMenu.setContent(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // params are not used: setContent always gives the view MATCH_PARENT in both directions.
        mSlidingMenu.setContent(view);
    }
}
