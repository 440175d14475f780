/*
 * Carries one entry of a video topic list, with every value kept as a String, so counts such as
 * play_num and praise and both time fields reach callers unparsed. Gson or callers fill it through
 * the setters. getViewProviderClass tells an IItemBean list adapter to draw it with
 * videoplateListItem. Serializable lets the whole entry be passed in an Intent or Bundle.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.model;

import com.tv.galsalia.module.main.ListViewProvider.IItemBean;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tvLeShan.main.itemMore.itemView.videoplateListItem;

import java.io.Serializable;

/**
 * 视频专题列表
 */
public class VideoPlateListModel implements Serializable,IItemBean {
    /**
     * No field is validated or defaulted, so each getter returns null until it is set or present
     * in the parsed data.
     */
    String a_url;
    String dtime;
    String id;
    String img;
    String ios_url;
    String play_num;
    String praise;
    String synopsis;
    String theme;
    String tread;
    String video_addtime;
    /**
     * share_url and share_title hold the values a share action would use, kept apart from the play
     * addresses a_url and ios_url.
     */
    String share_url;
    String share_title;

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getA_url() {
        return a_url;
    }

    public void setA_url(String a_url) {
        this.a_url = a_url;
    }

    public String getDtime() {
        return dtime;
    }

    public void setDtime(String dtime) {
        this.dtime = dtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIos_url() {
        return ios_url;
    }

    public void setIos_url(String ios_url) {
        this.ios_url = ios_url;
    }

    public String getPlay_num() {
        return play_num;
    }

    public void setPlay_num(String play_num) {
        this.play_num = play_num;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTread() {
        return tread;
    }

    public void setTread(String tread) {
        this.tread = tread;
    }

    public String getVideo_addtime() {
        return video_addtime;
    }

    public void setVideo_addtime(String video_addtime) {
        this.video_addtime = video_addtime;
    }

    /**
     * The adapter creates or reuses a videoplateListItem for each row of this type, so changing
     * the class here changes how every video topic row looks.
     */
    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return videoplateListItem.class;
    }

    /**
     * Prints all thirteen fields, nulls shown as 'null', for logging; it is not a serialized form
     * and is not parsed back.
     */
    @Override
    public String toString() {
        return "VideoPlateListModel{" +
                "a_url='" + a_url + '\'' +
                ", id='" + id + '\'' +
                ", img='" + img + '\'' +
                ", ios_url='" + ios_url + '\'' +
                ", theme='" + theme + '\'' +
                ", synopsis='" + synopsis + '\'' +
                ", praise='" + praise + '\'' +
                ", tread='" + tread + '\'' +
                ", play_num='" + play_num + '\'' +
                ", video_addtime='" + video_addtime + '\'' +
                ", dtime='" + dtime + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_url='" + share_url + '\'' +
                '}';
    }
}
