/*
 * Hosts SurpriseListFragment. The caller's type and sk_title extras stay on the intent untouched,
 * and only KEY_FRAGMENT is added before super.onCreate.
 */
package com.tv.galsalia.module.surprise;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;


/**
 * 有惊喜列表（菜单 104），附加数据 type、sk_title 交给 SurpriseListFragment
 */
public class SurpriseListActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(KEY_FRAGMENT, SurpriseListFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
