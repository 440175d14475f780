/*
 * Lets a music list item name the musicViewProvider class that renders its row.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM;

public interface musicItemBean {
    Class<? extends musicViewProvider> getViewProviderClass();
}
