/*
 * Models the radio index as three nested types: live stations, program groups, and the albums
 * inside a group. All of them are Serializable, like the outer class, so a group can be written
 * out together with its albums.
 */
package com.tv.galsalia.module.main.tvLeShan.fm;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The radio home (data of the radio index response): fm_live holds the live stations, fm_list the
 * program groups, each with its albums.
 */
public class FMMainModel implements Serializable {

    /**
     * A live station: live_url is its stream.
     */
    public static class FM_Live implements Serializable {
        String id;
        String name;
        String live_url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLive_url() {
            return live_url;
        }

        @Override
        public String toString() {
            // Prints all three fields, including the stream address.
            return "FM_Live{id='" + id + "', name='" + name + "', live_url='" + live_url + "'}";
        }
    }

    /**
     * A program group: its title and albums.
     */
    public static class FM_Live_List implements Serializable {
        String name;
        /**
         * Starts empty rather than null, so a group built without albums counts zero.
         */
        ArrayList<FM_Item> list = new ArrayList<FM_Item>();

        public String getName() {
            return name;
        }

        public ArrayList<FM_Item> getList() {
            return list;
        }

        @Override
        public String toString() {
            // Each album is printed through FM_Item.toString, which leaves out the cover.
            return "FM_Live_List{name='" + name + "', list=" + list + "}";
        }
    }

    /**
     * An album of a program group, opened in the music radio player.
     */
    public static class FM_Item implements Serializable {
        String id;
        String name;
        String img;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        @Override
        public String toString() {
            // Prints only id and name; img is left out.
            return "FM_Item{id='" + id + "', name='" + name + "'}";
        }
    }
}
