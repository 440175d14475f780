/*
 * Immutable event object carrying one name, set once in the constructor and read through getName.
 */
package com.tv.galsalia.module.main.tvLeShan.main.itemMore.musicFM;

/**
 * The name of the program that an FM station plays now, by its schedule.
 */
public class musicFMEventBus {
    private String name;

    public musicFMEventBus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
