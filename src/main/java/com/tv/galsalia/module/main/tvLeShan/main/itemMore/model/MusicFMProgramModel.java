/*
 * Holds one FM program entry, its name and a start time in epoch milliseconds, as parsed by Gson
 * from the program list in musicFMProgramFragment. getViewProviderClass makes music list adapters
 * render it with musicFMProgramItem, and Serializable lets it travel in a Bundle.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.model;

import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.musicFMProgramItem;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicItemBean;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM.musicViewProvider;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class MusicFMProgramModel implements Serializable,musicItemBean{
    String name;
    Long time_start;

    @Override
    public String toString() {
        return "MusicFMProgramModel{" +
                "name='" + name + '\'' +
                ", time_start=" + time_start +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getTime_start() {
        return time_start;
    }
    /**
     * Formats the start time as 24-hour clock time in the device's default time zone; for example,
     * 3600000 gives "01:00:00" when that zone is UTC. A null time_start makes DateFormat.format
     * throw IllegalArgumentException, and a new formatter is built on every call.
     */
    public String getTime_start_hh(){
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String dateString = formatter.format(time_start);
        return dateString;
    }

    public void setTime_start(Long time_start) {
        this.time_start = time_start;
    }

    /**
     * This is the provider class an adapter typed on musicItemBean instantiates to build this
     * entry's row.
     */
    @Override
    public Class<? extends musicViewProvider> getViewProviderClass() {
        return musicFMProgramItem.class;
    }
}
