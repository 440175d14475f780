/*
 * Gives every user-page fragment its own EventBusUtils instance, and subclasses register and post
 * through it themselves.
 */
package com.tv.galsalia.module.user.newsUser;

import com.galsalia.SDK.utils.EventBusUtils;
import com.tv.galsalia.framework.BasicFragment;

/**
 * 用户页面的基类：带一个 EventBusUtils，用来收发登录、注册页面之间的事件。
 */
public abstract class NewsUserBasicFragment extends BasicFragment {
	protected EventBusUtils eventBusUtils = new EventBusUtils();
}
