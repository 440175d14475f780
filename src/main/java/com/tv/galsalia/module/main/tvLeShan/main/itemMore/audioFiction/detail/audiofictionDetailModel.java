/*
 * Holds one audio fiction book for the player. Its chapters use MusicDetailListModel, the same
 * track type as the radio and joke albums. collect is the only field with a setter, so the
 * collected flag can be flipped locally after the user collects or removes the book.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.detail;

import com.tv.galsalia.module.main.tvLeShan.main.itemMore.model.MusicDetailListModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A book of the audio fiction as played (data of the fiction play detail response): cover, text,
 * whether the user collected it, and its chapters.
 */
public class audiofictionDetailModel implements Serializable {
    String id;
    String img;
    String name;
    String info;
    boolean collect;
    ArrayList<MusicDetailListModel> music_list;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public ArrayList<MusicDetailListModel> getMusic_list() {
        return music_list;
    }
}
