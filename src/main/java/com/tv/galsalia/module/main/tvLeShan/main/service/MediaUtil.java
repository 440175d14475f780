/*
 * A single public static flag that its users read and write directly; it starts true, meaning
 * in-order play.
 */
package com.tv.galsalia.module.main.tvLeShan.main.service;

/**
 * Play order shared by the album players and their playlist dialogs: true plays the album in
 * order, false picks the next track at random.
 */
public class MediaUtil {
    public static boolean is_sequential_play = true;
}
