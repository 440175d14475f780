/*
 * Callback contract for deleting an item by position, asking whether a position may be deleted,
 * and going back.
 */
package com.galsalia.SDK.delslidelistview;

/**
 * Description 删除按钮的监听器
 */
public interface OnDeleteListioner {

    void onDelete(int positiong);

    boolean isCandelete(int positiong);

    void onBack();

}
