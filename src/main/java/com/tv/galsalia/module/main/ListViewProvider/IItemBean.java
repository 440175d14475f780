/*
 * Lets a list item name the IViewProvider class that draws its row, so one list can mix kinds of
 * rows.
 */
package com.tv.galsalia.module.main.ListViewProvider;

/** A list item that names the provider which draws its row. */
public interface IItemBean {
	Class<? extends IViewProvider> getViewProviderClass();
}
