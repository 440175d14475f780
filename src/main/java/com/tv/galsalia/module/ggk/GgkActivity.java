/*
 * Makes sure the intent carries an answers_map, then opens LeShanGgkFragment with it.
 */
package com.tv.galsalia.module.ggk;

import android.os.Bundle;

import com.tv.galsalia.framework.SDActivity;
import com.tv.galsalia.module.leshanGGK.LeShanGgkFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 刮一张刮刮卡（焦点图 5），启动时的附加数据即 LeShanGgkFragment 的参数。
 * 没有给出 answers_map 时，按 list_names 的位置补上（名字 -> 位置），答题时按位置与 win 比对。
 */
public class GgkActivity extends SDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!getIntent().hasExtra("answers_map")) {
			HashMap<String, String> answers_map = new HashMap<String, String>();
			ArrayList<String> list_names = getIntent().getStringArrayListExtra("list_names");
			// Maps each name to its index as a string: ["A","B"] gives {"A":"0","B":"1"}. A
			// missing list gives an empty map, and a repeated name keeps its last index.
			for (int i = 0; list_names != null && i < list_names.size(); i++) {
				answers_map.put(list_names.get(i), "" + i);
			}
			getIntent().putExtra("answers_map", answers_map);
		}
		getIntent().putExtra(KEY_FRAGMENT, LeShanGgkFragment.class.getName());
		super.onCreate(savedInstanceState);
	}
}
