/*
 * Declares callbacks a listener implements when media plays, pauses, stops or finishes.
 */
package com.tv.galsalia.module.main.tvLeShan.main.service;

public interface OnMediaChangeListener {

    /**
     * 媒体播放
     */
    void onMediaPlay();

    /**
     * 媒体暂停
     */
    void onMediaPause();

    /**
     * 媒体停止
     */
    void onMediaStop();

    /**
     * 媒体播放完毕
     */
    void onMediaCompletion();
}
