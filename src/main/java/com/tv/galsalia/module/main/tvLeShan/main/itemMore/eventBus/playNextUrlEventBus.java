/*
 * Immutable event: id and mediaType are fixed at construction and read through getters, and
 * toString prints both.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.eventBus;

/**
 * Posted by MusicService when a track has played to its end: the album id and play type whose
 * next track should follow.
 */
public class playNextUrlEventBus {
    private String id;
    private int mediaType;

    public playNextUrlEventBus(String id, int mediaType) {
        this.id = id;
        this.mediaType = mediaType;
    }

    public String getId() {
        return id;
    }

    public int getMediaType() {
        return mediaType;
    }

    @Override
    public String toString() {
        return "playNextUrlEventBus{id='" + id + "', mediaType=" + mediaType + "}";
    }
}
