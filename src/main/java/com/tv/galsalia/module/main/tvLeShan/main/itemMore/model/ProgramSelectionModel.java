/*
 * Carries an album's identity, artwork, type and track list between the download storage and the
 * player screens. The no-argument constructor lets it be rebuilt from stored JSON, while the
 * five-argument one builds it from a database row. After either constructor, id and the track list
 * are set through setters. sq_id, s_id and type have getters only, so they stay as constructed or
 * parsed.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An album as kept for the downloads: stored as Gson JSON in ShareData (keys "musicItems",
 * "jokelItems", "fictionItems") or built from a DownLoadMusicSpecialDB row, whose key is sq_id.
 */
public class ProgramSelectionModel implements Serializable {
    Long sq_id;
    String id;
    String title;
    String img;
    String s_id;
    String type;
    /**
     * Tracks of the album; null until setList is called, since neither constructor creates the
     * list.
     */
    ArrayList<MusicDetailListModel> list;

    public ProgramSelectionModel() {
    }

    /**
     * Leaves id and list null; callers set them afterwards if needed.
     */
    public ProgramSelectionModel(Long sq_id, String title, String img, String s_id, String type) {
        this.sq_id = sq_id;
        this.title = title;
        this.img = img;
        this.s_id = s_id;
        this.type = type;
    }

    @Override
    public String toString() {
        // Leaves out img and the track list, so the text shows only identity and type fields.
        return "ProgramSelectionModel{" +
                "sq_id=" + sq_id +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", s_id='" + s_id + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    public Long getSq_id() {
        return sq_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getS_id() {
        return s_id;
    }

    public String getType() {
        return type;
    }

    public ArrayList<MusicDetailListModel> getList() {
        return list;
    }

    public void setList(ArrayList<MusicDetailListModel> list) {
        this.list = list;
    }
}
