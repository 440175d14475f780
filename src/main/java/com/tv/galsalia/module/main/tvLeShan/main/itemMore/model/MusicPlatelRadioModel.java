/*
 * Holds one FM station as a list item. id, name and live_url have setters, so a station can be
 * built or adjusted in code, while fm, status_str and img are read-only.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.model;

import com.tv.galsalia.module.main.ListViewProvider.IItemBean;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.musicPlateMoreItem;

import java.io.Serializable;

/**
 * An FM station (data of the FM list, or a live station of the radio index): live_url is its
 * stream, status_str the text shown beside it.
 */
public class MusicPlatelRadioModel implements Serializable, IItemBean {
    String id;
    String name;
    /**
     * Stream address of the station. The setter lets code point the station at another address.
     */
    String live_url;
    String fm;
    String status_str;
    String img;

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

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public String getFm() {
        return fm;
    }

    public String getStatus_str() {
        return status_str;
    }

    public String getImg() {
        return img;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        // All stations return this one provider class, so they share one row type in a mixed list.
        return musicPlateMoreItem.class;
    }
}
