/*
 * A serializable news item whose fields are all kept as strings or string lists, with a nested
 * Lable type for a tag's name and color. getViewProviderClass maps the type string "1" to "4" to a
 * row provider class, while the list adapter parses the same type field as an integer to choose
 * its row layout. The is_exclusive and is_video flags default to "0", and the other fields stay
 * null until set.
 */
package com.tv.galsalia.module.main.tv3NewsEdition.beans;

import com.tv.galsalia.module.main.ListViewProvider.IItemBean;
import com.tv.galsalia.module.main.ListViewProvider.IViewProvider;
import com.tv.galsalia.module.main.tv4.main.itemView.itemNoProvider;
import com.tv.galsalia.module.main.tv4.main.itemView.itemOneBigProvider;
import com.tv.galsalia.module.main.tv4.main.itemView.itemOneProvider;
import com.tv.galsalia.module.main.tv4.main.itemView.itemThereProvider;

import java.io.Serializable;
import java.util.ArrayList;

public class InformationInFo implements Serializable, IItemBean {
    /**
     * A fixed UID lets previously serialized instances still load after compatible field changes;
     * changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -3580987218039848655L;
    /**
     * Read in two ways: the adapter parses it with Integer.valueOf, while getViewProviderClass
     * compares exact strings. So "01" counts as type 1 in the adapter but maps to null here.
     */
    String type;
    String title;
    String source;
    String mago;
    String news_url;
    String nid;
    /**
     * The getter and setter pass this list by reference, so changes made by a caller show up in
     * the bean.
     */
    ArrayList<String> img;

    ArrayList<Lable> label;


    String open_flag;

    String comment_num;

    String share_title;
    String share_url;

    String overview;

    String is_top;//是否置顶
    String is_publish;//是否展示时间


    String musiclive;//是否听直播
    /**
     * Defaults to "0" so the flag has a value when it is never set; most other fields default to
     * null.
     */
    String is_exclusive = "0";//是否独家
    String is_video = "0";//是否视频

    String exclusive_labe_img;
    String video_labe_img;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        // Prints every field, with null fields shown as the text null.
        return "InformationInFo{" +
                "type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", source='" + source + '\'' +
                ", mago='" + mago + '\'' +
                ", news_url='" + news_url + '\'' +
                ", nid='" + nid + '\'' +
                ", img=" + img +
                ", label=" + label +
                ", open_flag='" + open_flag + '\'' +
                ", comment_num='" + comment_num + '\'' +
                ", share_title='" + share_title + '\'' +
                ", share_url='" + share_url + '\'' +
                ", overview='" + overview + '\'' +
                ", is_top='" + is_top + '\'' +
                ", is_publish='" + is_publish + '\'' +
                ", musiclive='" + musiclive + '\'' +
                ", is_exclusive='" + is_exclusive + '\'' +
                ", is_video='" + is_video + '\'' +
                ", exclusive_labe_img='" + exclusive_labe_img + '\'' +
                ", video_labe_img='" + video_labe_img + '\'' +
                '}';
    }

    public String getExclusive_labe_img() {
        return exclusive_labe_img;
    }

    public void setExclusive_labe_img(String exclusive_labe_img) {
        this.exclusive_labe_img = exclusive_labe_img;
    }

    public String getVideo_labe_img() {
        return video_labe_img;
    }

    public void setVideo_labe_img(String video_labe_img) {
        this.video_labe_img = video_labe_img;
    }

    public String getIs_video() {
        return is_video;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    public String getIs_exclusive() {
        return is_exclusive;
    }

    public void setIs_exclusive(String is_exclusive) {
        this.is_exclusive = is_exclusive;
    }

    public String getMusiclive() {
        return musiclive;
    }

    public void setMusiclive(String musiclive) {
        this.musiclive = musiclive;
    }

    public String getOpen_flag() {
        return open_flag;
    }

    public void setOpen_flag(String open_flag) {
        this.open_flag = open_flag;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMago() {
        return mago;
    }

    public void setMago(String mago) {
        this.mago = mago;
    }

    public String getNews_url() {
        return news_url;
    }

    public void setNews_url(String news_url) {
        this.news_url = news_url;
    }

    public ArrayList<String> getImg() {
        return img;
    }

    public void setImg(ArrayList<String> img) {
        this.img = img;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public ArrayList<Lable> getLabel() {
        return label;
    }

    public void setLabel(ArrayList<Lable> label) {
        this.label = label;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_publish() {
        return is_publish;
    }

    public void setIs_publish(String is_publish) {
        this.is_publish = is_publish;
    }

    /**
     * Tag entry held in the label list. It is Serializable because serializing the parent's
     * ArrayList requires each element to be serializable.
     */
    public static class Lable implements Serializable {

        /**
         * A separate UID, so this class's compatibility is tracked apart from the parent's.
         */
        private static final long serialVersionUID = 2070932372938549984L;
        String label_name;
        String label_color;

        public String getLabel_name() {
            return label_name;
        }

        public void setLabel_name(String label_name) {
            this.label_name = label_name;
        }

        public String getLabel_color() {
            return label_color;
        }

        public void setLabel_color(String label_color) {
            this.label_color = label_color;
        }

        @Override
        public String toString() {
            return "Lable [label_name=" + label_name + ", label_color=" + label_color + "]";
        }


    }

    /**
     * Tests getType() against "1", "2", "3" and "4" in that order and returns the first match. Any
     * other string gives null, and a null type throws NullPointerException because equals is
     * called on it.
     */
    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {

        // Example: type "3" fails the "1" and "2" tests, matches the third, and returns
        // itemThereProvider.class; type "2" maps to itemNoProvider.class.
        return getType().equals("1") ? itemOneProvider.class : getType().equals("2") ? itemNoProvider.class : getType().equals("3") ? itemThereProvider.class : getType().equals("4") ? itemOneBigProvider.class : null;
    }


}
