/*
 * Reuses the personal center screen as a home tab and hides its left header button once the parent
 * has built its views.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.fragments.individualcenter;

import android.os.Bundle;
import android.view.View;

import com.tv.galsalia.module.main.tvLeShan.user.lsUserMainFragment;

/**
 * 首页的“我的”标签：就是个人中心 lsUserMainFragment，作为标签时没有返回按钮。
 */
public class IndividualcenterFragmet extends lsUserMainFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// INVISIBLE rather than GONE keeps the button's space, so the rest of the header does not
		// shift.
		getHeadView().getButtonLeft().setVisibility(View.INVISIBLE);
	}
}
