/*
 * Grid adapter for column videos that reuses TV4InfromattionLVAdapter for all row drawing and adds
 * only an update overload taking a refresh flag.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.videoPlate;

import android.content.Context;

import com.tv.galsalia.module.main.ListViewProvider.IItemBean;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tv4.main.TV4InfromattionLVAdapter;

import java.util.List;

/**
 * 栏目视频的网格：每一格由 videoplateListItem 画出。
 */
public class videoPlateListLVAdapter extends TV4InfromattionLVAdapter {

	public videoPlateListLVAdapter(Context context, List<? extends IItemBean> list,
			List<Class<? extends IViewProvider>> providers) {
		super(context, list, providers);
	}

	/**
	 * 换成 list 并刷新；isRefresh 为 false 时 list 是追加了下一页的同一个列表。
	 */
	public void update(List<? extends IItemBean> list, boolean isRefresh) {
		// isRefresh is not read, so refresh and append take the same path: the given list replaces
		// the old one and the view redraws.
		update(list);
	}
}
