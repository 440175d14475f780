/*
 * Holds one album with its tracks. Unlike the fiction detail type, it also lets callers replace
 * the id and the whole track list. collect can be flipped locally after the user collects or
 * removes the album.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An album of the music radio or the jokes (data of the radio detail response): its cover, text,
 * whether the user collected it, and its tracks.
 */
public class MusicDetailModel implements Serializable {
    String id;
    String name;
    String info;
    String img;
    boolean collect;
    ArrayList<MusicDetailListModel> music_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getImg() {
        return img;
    }

    /**
     * The boolean getter is named getCollect here, while the fiction detail types use isCollect.
     */
    public boolean getCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public ArrayList<MusicDetailListModel> getMusic_list() {
        return music_list;
    }

    public void setMusic_list(ArrayList<MusicDetailListModel> music_list) {
        this.music_list = music_list;
    }
}
