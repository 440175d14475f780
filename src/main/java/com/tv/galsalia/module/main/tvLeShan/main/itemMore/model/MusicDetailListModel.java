/*
 * Serves both as a parsed track and as a download record rebuilt from boxed values. The
 * no-argument constructor leaves every field for a parser to fill. The long constructor turns null
 * arguments into defaults. Download progress lives in the public fields currentSize, totalSize and
 * downloadState, so progress code can write them directly. isDown and isPlay are local flags
 * changed through setters.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.model;

import com.tv.galsalia.module.main.ListViewProvider.IItemBean;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.musicPlayListItem;

import java.io.Serializable;

/**
 * One track of an album (music_list of the radio, joke and fiction details), also one row of the
 * download list. currentSize is a percentage of totalSize, which is 100; downloadState is one of
 * DownloadManager's STATE_* codes.
 */
public class MusicDetailListModel implements Serializable, IItemBean {
    String id;
    String name;
    String host_name;
    String music_url;
    int time;

    /**
     * Boxed, so unlike the primitive fields it can be null.
     */
    Long sq_id;
    String s_id;
    String type;
    boolean isDown;
    boolean isPlay;
    public int currentSize;
    public int downloadState;
    /**
     * Defaults to 100, so currentSize reads directly as a percentage; for example, 40 means 40%
     * done.
     */
    public int totalSize = 100;

    public MusicDetailListModel() {
    }

    public MusicDetailListModel(Long sq_id, String s_id, String id, Integer currentSize, Integer downloadState,
                                String host_name, String music_url, String name, Integer time, Integer totalSize,
                                String type, Boolean isDown, Boolean isPlay) {
        this.sq_id = sq_id;
        this.s_id = s_id;
        this.id = id;
        // Boxed arguments may be null, and null counts become 0 so the int fields never unbox a
        // null.
        this.currentSize = currentSize == null ? 0 : currentSize;
        this.downloadState = downloadState == null ? 0 : downloadState;
        this.host_name = host_name;
        this.music_url = music_url;
        this.name = name;
        this.time = time == null ? 0 : time;
        // A null total falls back to 100, the same as the field default, not 0. For example, a
        // null total with currentSize 40 still reads as 40 of 100.
        this.totalSize = totalSize == null ? 100 : totalSize;
        this.type = type;
        // A null flag counts as false; only a non-null true gives true.
        this.isDown = isDown != null && isDown;
        this.isPlay = isPlay != null && isPlay;
    }

    @Override
    public String toString() {
        // Prints the ids, type and download progress, but not host_name, time or totalSize.
        return "MusicDetailListModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", music_url='" + music_url + '\'' +
                ", s_id='" + s_id + '\'' +
                ", type='" + type + '\'' +
                ", currentSize=" + currentSize +
                ", downloadState=" + downloadState +
                '}';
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

    public String getHost_name() {
        return host_name;
    }

    public String getMusic_url() {
        return music_url;
    }

    public int getTime() {
        return time;
    }

    public Long getSq_id() {
        return sq_id;
    }

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean isDown) {
        this.isDown = isDown;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        // Every track returns the same provider class, so all tracks share one row type in a mixed
        // list.
        return musicPlayListItem.class;
    }
}
