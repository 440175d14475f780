/*
 * Gives every look-video fragment one static EventBusUtils, created when the class loads. All
 * subclasses post and register through the same object.
 */
package com.tv.galsalia.module.lookvideo;

import com.galsalia.SDK.utils.EventBusUtils;
import com.tv.galsalia.framework.BasicFragment;

/**
 * 看视频各页的基类：共用一个 EventBusUtils，播放页、往期页发出的事件由视频列表接收。
 */
public abstract class LookVideoBaseFragment extends BasicFragment {
	protected static EventBusUtils eventBusUtils = new EventBusUtils();
}
