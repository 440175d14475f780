/*
 * Adapters implement this beside PagerAdapter; isHot is read only when the tabs are rebuilt.
 */
package com.galsalia.SDK.viewpagerindicator;

/**
 * Implemented by a pager adapter whose tabs may be marked hot: TabPageIndicator puts a red dot on
 * the tab of each page for which isHot returns true.
 */
public interface HotPagerAdapter {
    boolean isHot(int index);
}
