/*
 * Defines how one kind of item is drawn. Given a recyclable view, an inflater, the item, a context
 * and a search key, the provider returns the row view to show.
 */
package com.tv.galsalia.module.main.ListViewProvider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** Draws one kind of list row; convertView is a recycled row of the same kind, or null. */
public interface IViewProvider {
	View getItemView(View convertView, LayoutInflater inflater, Object data, Context context, String searchKey);
}
