/*
 * Declares a one-method, no-argument callback that implementers supply to react to a single tap
 * up.
 */
package com.galsalia.SDK.delslidelistview;

/**
 * Description   ListView点击监听事件，有子控件有按钮，重写ListViewonSingleTapUpListenner事件方法
 */
public interface ListViewonSingleTapUpListenner {
    void onSingleTapUp();

}
