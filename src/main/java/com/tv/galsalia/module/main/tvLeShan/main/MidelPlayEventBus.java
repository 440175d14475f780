/*
 * Value object carrying a type code, for which the four MIDEL_PLAY_TYPE constants define the
 * values 1 to 4, along with an id, a name, a playing flag and a progress value with its maximum.
 * Each of the six fields has a getter and a setter. The four-argument constructor fills every
 * field except the two progress fields, which stay 0 until set, and toString prints all six.
 */
package com.tv.galsalia.module.main.tvLeShan.main;

public class MidelPlayEventBus {
    public static final int MIDEL_PLAY_TYPE_MUSIC_B = 1;
    public static final int MIDEL_PLAY_TYPE_MUSIC_V = 2;
    public static final int MIDEL_PLAY_TYPE_AUDIO_J = 3;
    public static final int MIDEL_PLAY_TYPE_AUDIO_F = 4;
    String id;
    int type;
    String name;
    boolean is_play;
    private int progressMax;
    private int progress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressMax() {
        return progressMax;
    }


    public boolean is_play() {
        return is_play;
    }

    public void setIs_play(boolean is_play) {
        this.is_play = is_play;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The type is not checked against the four constants, so any int is stored as given.
     */
    public MidelPlayEventBus(int type, String id, String name, boolean is_play) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.is_play = is_play;
    }

    public MidelPlayEventBus() {

    }

    public void setProgressMax(int progressMax) {
        this.progressMax = progressMax;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "MidelPlayEventBus{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", is_play=" + is_play +
                ", progressMax=" + progressMax +
                ", progress=" + progress +
                '}';
    }
}
