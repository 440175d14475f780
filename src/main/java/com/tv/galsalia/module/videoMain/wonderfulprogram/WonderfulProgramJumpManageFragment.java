/*
 * Switches between the on-demand and the live program views under one header. initFragment finds
 * the two fragments by their tags "onDemand" and "live" or creates them, and adds any not yet
 * added to the same container. It then shows the one chosen by PROGRAM_TYPE and hides the other.
 * headView hides the header title in favour of a two-button radio group, and each change of the
 * group swaps which fragment is shown.
 */
package com.tv.galsalia.module.videoMain.wonderfulprogram;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.videoMain.wonderfulprogram.OnDemand.OnDemandFragment;
import com.tv.galsalia.module.videoMain.wonderfulprogram.live.LiveFragment;
import com.tv.galsalia.view.HeadView;

import galsalia.tv.lstv.R;

/**
 * 精彩专题 --直播点播混合
 */
public class WonderfulProgramJumpManageFragment extends BasicFragment {

    /**
     * An index into ProgramType.values(): 0 is PROGRAM_LIVE and 1 is PROGRAM_ONDEMAND, so the
     * on-demand view is shown first.
     */
    private final int PROGRAM_TYPE = 1;// 0直播 1点播
    public static enum ProgramType {PROGRAM_LIVE, PROGRAM_ONDEMAND}

    @Override
    protected String getUmengName() {
        return getString(R.string.wonderfulprogram);
    }

    @Override
    protected BasicFragment getChildFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wp_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initFragment must run before headView, since the radio listener shows and hides the
        // fragments that initFragment sets.
        initFragment();
        headView();
    }

    private void headView() {
        HeadView mHeadView = getHeadView();
        RadioGroup mRadioGroup = mHeadView.getRadioGroup();
        mHeadView.getTitleView().setVisibility(View.GONE);

        mRadioGroup.setVisibility(View.VISIBLE);
        // The left button is on-demand and the right is live, matching the two ids handled in the
        // switch below.
        mHeadView.getRadioButtonLeft().setText("点播");
        mHeadView.getRadioButtonRight().setText("直播");
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Any other checked id adds nothing, so an empty transaction is committed.
                switch (checkedId) {
                    case R.id.head_view_rg_rb_left:
                        ft.show(mOnDemandFragment);
                        ft.hide(liveFragment);
                        break;
                    case R.id.head_view_rg_rb_right:
                        ft.show(liveFragment);
                        ft.hide(mOnDemandFragment);
                        break;
                }
                ft.commit();
            }
        });
    }

    private void initFragment() {
        ProgramType mProgramType = ProgramType.values()[PROGRAM_TYPE];

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Looking up by tag first reuses fragments the fragment manager restored after recreation,
        // so they are not added a second time.
        if (liveFragment == null) {
            liveFragment = (LiveFragment) fm.findFragmentByTag("live");
        }
        if (liveFragment == null) {
            liveFragment = new LiveFragment();
        }
        if (mOnDemandFragment == null) {
            mOnDemandFragment = (OnDemandFragment) fm.findFragmentByTag("onDemand");
        }
        if (mOnDemandFragment == null) {
            mOnDemandFragment = new OnDemandFragment();
        }
        if (!mOnDemandFragment.isAdded()) {
            ft.add(R.id.wonderfulprogram_fragment, mOnDemandFragment, "onDemand");
        }
        if (!liveFragment.isAdded()) {
            ft.add(R.id.wonderfulprogram_fragment, liveFragment, "live");
        }

        switch (mProgramType) {
            case PROGRAM_LIVE:
                ft.show(liveFragment);
                ft.hide(mOnDemandFragment);
                break;
            case PROGRAM_ONDEMAND:
                ft.show(mOnDemandFragment);
                ft.hide(liveFragment);
                break;
        }
        // commitAllowingStateLoss lets this transaction run even after the state has been saved;
        // in that case the change is not kept in the saved state.
        ft.commitAllowingStateLoss();
    }

    private LiveFragment liveFragment;
    private OnDemandFragment mOnDemandFragment;

}
