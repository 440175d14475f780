/*
 * Builds a Bundle of share parameters from setShare: request type, flag, title, summary, target
 * URL and the image's absolute path. getBundle returns that Bundle, and the other fields keep the
 * raw inputs.
 */
package com.galsalia.SDK.sns.Qfirend;

import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

public class QfirendUtil {
    String title;

    String text;

    File pic;

    String share_url;

    Bundle bundle;

    /**
     * Null until setShare has been called.
     */
    public Bundle getBundle() {

        return bundle;
    }


    public void setShare(String title, String text, File pic, String share_url) {
        this.title = title;
        this.text = text;
        this.pic = pic;
        this.share_url = share_url;
        Bundle sendParams = new Bundle();
        sendParams.putInt("req_type", 1);
        sendParams.putInt("cflag", 2);
        sendParams.putString("title", title);// 标题
        sendParams.putString("summary", text);// 摘要
        sendParams.putString("targetUrl", share_url);// 内容地址
        ArrayList<String> urls = new ArrayList<String>();
        // pic must be non-null, or getAbsolutePath throws a NullPointerException.
        urls.add(pic.getAbsolutePath());
        sendParams.putStringArrayList("imageUrl", urls);
        // Bundle keeps one value per key, so this string replaces the list just stored under
        // imageUrl.
        sendParams.putString("imageUrl", pic.getAbsolutePath());
        this.bundle = sendParams;
    }
}
