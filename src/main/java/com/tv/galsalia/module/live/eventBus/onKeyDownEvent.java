package com.tv.galsalia.module.live.eventBus;

/**
 * 播放页的返回键：横屏全屏时由 livePlayActivity 发出，livePlayFragment 收到后退出全屏。
 */
public class onKeyDownEvent {
}
