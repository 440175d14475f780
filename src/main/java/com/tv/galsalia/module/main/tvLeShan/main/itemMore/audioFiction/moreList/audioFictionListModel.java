/*
 * Holds a fiction book's detail, with its chapters as audio_list rows. Each chapter names
 * audioFictionListItem as its row provider, so a musicViewProvider-based list can draw it. Apart
 * from that class, every field is read-only.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.audioFiction.moreList;

import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.audioFictionListItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicItemBean;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicViewProvider;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A book with its chapter list (data of the fiction detail response).
 */
public class audioFictionListModel implements Serializable {
    String title;
    String info;
    /**
     * Chapter count kept as text, exactly as received. It is not derived from audio_list, so the
     * two can differ.
     */
    String cap_count;
    String img;
    boolean collect;
    ArrayList<audio_list> audio_list;

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getCap_count() {
        return cap_count;
    }

    public String getImg() {
        return img;
    }

    public boolean isCollect() {
        return collect;
    }

    public ArrayList<audio_list> getAudio_list() {
        return audio_list;
    }

    /**
     * One chapter: time is its length in seconds.
     */
    public static class audio_list implements Serializable, musicItemBean {
        String id;
        String name;
        /**
         * Whole seconds as an int; for example, 125 means 2 min 5 s.
         */
        int time;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getTime() {
            return time;
        }

        @Override
        public Class<? extends musicViewProvider> getViewProviderClass() {
            // Every chapter returns this same provider class, so all chapters share one row type.
            return audioFictionListItem.class;
        }
    }
}
