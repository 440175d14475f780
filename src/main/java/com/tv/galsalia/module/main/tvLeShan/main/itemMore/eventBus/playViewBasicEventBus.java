/*
 * Immutable snapshot of playback: every value is fixed at construction, so each progress update
 * needs a new event.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.eventBus;

/**
 * Progress of what MusicService plays, posted while an album track plays: the album id, the
 * length and position in seconds, the play type (2 radio, 3 jokes, 4 fiction), the track name and
 * the service state (290 initial, 291 playing, 292 paused, 293 stopped).
 */
public class playViewBasicEventBus {
    private String id;
    /**
     * Total length in seconds. Together with progress it gives the bar's fill; for example, 60 of
     * 240 is a quarter.
     */
    private int progressMax;
    private int progress;
    private int mediaType;
    private String songName;
    /**
     * One of the service state codes listed above, passed through without any check.
     */
    private int state;

    public playViewBasicEventBus(String id, int progressMax, int progress, int mediaType, String songName, int state) {
        this.id = id;
        this.progressMax = progressMax;
        this.progress = progress;
        this.mediaType = mediaType;
        this.songName = songName;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public int getProgressMax() {
        return progressMax;
    }

    public int getProgress() {
        return progress;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getSongName() {
        return songName;
    }

    public int getState() {
        return state;
    }
}
