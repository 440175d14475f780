/*
 * Holds one album tile. name, img and id can be changed through setters, while fm is read-only.
 * s_type only gets a value through setS_type, so anything keyed on the album kind needs it set
 * first.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.model;

import java.io.Serializable;

/**
 * An album of the music radio or jokes grid (data of the radio program list). s_type is set
 * locally: the ShareData/download key of the album kind ("musicItems", "jokelItems", "fictionItems").
 */
public class MusicPlateMoreModel implements Serializable {
    String id;
    String name;
    String img;
    String fm;
    String s_type;

    public MusicPlateMoreModel() {
    }

    /**
     * Builds a tile from the three given values, leaving fm and s_type null.
     */
    public MusicPlateMoreModel(String id, String name, String img) {
        this.id = id;
        this.name = name;
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getFm() {
        return fm;
    }

    public String getS_type() {
        return s_type;
    }

    public void setS_type(String s_type) {
        this.s_type = s_type;
    }
}
