/*
 * Contract for the row renderers that musicItemBean items name. The item, adapter and position
 * arrive as Object, so each implementation casts them itself.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface musicViewProvider {

	/**
	 * 获取ItemView
	 */
	public View getItemView(View convertView, LayoutInflater layoutInflater, Object itemObj, Object adapter, Object position, Context context);

}
