/*
 * Holds one audio fiction book with getters over its parsed fields. As a musicItemBean, it names
 * audioFictionMoreItem as the view provider that draws it, which is how musicFMListLVAdapter picks
 * the row view and cached provider for it. s_type is the only field with a setter, so it is the
 * one value changed after the object is built.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.model;

import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.audioFictionMoreItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicItemBean;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicViewProvider;

import java.io.Serializable;

/**
 * A book of the audio fiction list (data.list of the fiction list response). labe is the badge
 * ("独家" or "热门"); s_type is set locally to the download key.
 */
public class audioFictionMoreModel implements Serializable, musicItemBean {
    String id;
    String title;
    String img;
    String labe;
    String info;
    String clas;
    String s_type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getLabe() {
        return labe;
    }

    public String getInfo() {
        return info;
    }

    public String getClas() {
        return clas;
    }

    public String getS_type() {
        return s_type;
    }

    public void setS_type(String s_type) {
        this.s_type = s_type;
    }

    /**
     * Every book of this class is drawn by the same provider; the adapter turns this class into a
     * view type by its index in the registered providers.
     */
    @Override
    public Class<? extends musicViewProvider> getViewProviderClass() {
        return audioFictionMoreItem.class;
    }
}
