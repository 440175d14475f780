/*
 * Immutable event carrying one sleep-timer delay. An int of milliseconds can hold up to about 24
 * days.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.eventBus;

/**
 * The sleep timer's choice for MusicService: stop after closeTime milliseconds.
 */
public class closeMediaSerivecTimeEventBus {
    private int closeTime;

    public closeMediaSerivecTimeEventBus(int closeTime) {
        this.closeTime = closeTime;
    }

    public int getCloseTime() {
        return closeTime;
    }
}
