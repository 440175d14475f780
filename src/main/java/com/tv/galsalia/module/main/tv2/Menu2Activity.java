/*
 * Shows a sub-menu. The activity adds Menu2Fragment once, with the launch extras as arguments. The
 * fragment reads the title and the serialized list_menu of MenuItem and lays the items out in a
 * three-column MenuView, sized and labelled per MainOptions. Each click is handed to the
 * application's menu handler together with the clicked item.
 */
package com.tv.galsalia.module.main.tv2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsalia.SDK.utils.FragmentUtils;
import com.tv.galsalia.TVApplication;
import com.tv.galsalia.framework.BasicActivity;
import com.tv.galsalia.framework.BasicFragment;
import com.tv.galsalia.module.main.tv2.menu.MenuItem;
import com.tv.galsalia.module.main.tv2.menu.MenuView;
import com.tv.galsalia.module.main.tv2.utils.MainOptions;

import java.util.ArrayList;

import galsalia.tv.lstv.R;

/**
 * 二级菜单页：菜单项的子菜单（list_menu）排成每行三个的格子，标题为 title；点击同首页菜单（MenuJumpUtil）。
 */
public class Menu2Activity extends BasicActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// Runs only on a fresh create, because after a restore the fragment manager re-creates the
		// fragment itself.
		if (savedInstanceState == null)
			FragmentUtils.showFragment(this, getSupportFragmentManager(), R.id.main_layout_root, Menu2Fragment.class, null,
					false, getIntent().getExtras());
	}

	@Override
	protected Context getUmengContext() {
		return this;
	}

	public static class Menu2Fragment extends BasicFragment {
		private static final int COLUMN = 3;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.home_page_tv2_menus2, null);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			getHeadView().getTitleTextView().setText(getArguments().getString("title"));
			// list_menu must hold tv2 MenuItem objects. The cast is unchecked, so a wrong element
			// type fails only when an item is used as a MenuItem.
			final ArrayList<MenuItem> list = (ArrayList<MenuItem>) getArguments().getSerializable("list_menu");
			MainOptions options = MainOptions.getInstance(getActivity());
			MenuView menu = (MenuView) getView().findViewById(R.id.home_page_tv2_menus2_menu);
			menu.setDrawLine(false);
			menu.setMenuSize(options.getSize_munu2());
			menu.setShowMenuName(options.isShowMenu2Name());
			// The row count is the item count divided by COLUMN, rounded up. For example, 7 items
			// give (7 + 2) / 3 = 3 rows, leaving two empty cells.
			menu.initView((list.size() + COLUMN - 1) / COLUMN, COLUMN, list);
			menu.setOnItemClickListener(new MenuView.OnItemCallBack() {
				// The callback's position indexes the same list, so the handler receives the
				// clicked MenuItem.
				@Override
				public void callBack(int position) {
					((TVApplication) getActivity().getApplication()).onMeunIitemSelected(getActivity(),
							getFragmentManager(), position, list.get(position));
				}
			});
		}

		@Override
		protected String getUmengName() {
			return null;
		}

		@Override
		protected BasicFragment getChildFragment() {
			return this;
		}
	}
}
