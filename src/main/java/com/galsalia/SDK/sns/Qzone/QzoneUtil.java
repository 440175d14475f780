/*
 * Holds the data for one share post. setShare stores the title, text and URL in fields and builds
 * a Bundle with request type 1, title, summary, target URL and a one-element list holding the
 * image's absolute path. The getters and setters read or replace single fields, and setBundle
 * swaps in another bundle. Changing a field later does not rebuild the bundle.
 */
package com.galsalia.SDK.sns.Qzone;

import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

public class QzoneUtil {
    Bundle bundle;
    String Share_Text;
    String Share_Title;
    String Share_TARGET_URL;

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getShare_Text() {
        return Share_Text;
    }

    public void setShare_Text(String share_Text) {
        Share_Text = share_Text;
    }

    public String getShare_Title() {
        return Share_Title;
    }

    public void setShare_Title(String share_Title) {
        Share_Title = share_Title;
    }

    public String getShare_TARGET_URL() {
        return Share_TARGET_URL;
    }

    public void setShare_TARGET_URL(String share_TARGET_URL) {
        Share_TARGET_URL = share_TARGET_URL;
    }

    /**
     * pic must be non-null, because its absolute path is read unconditionally below.
     */
    public void setShare(String title, String text, File pic, String share_url) {
        this.Share_TARGET_URL = share_url;
        this.Share_Title = title;
        this.Share_Text = text;
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);    //分享类型
        params.putString("title", title);//必填：标题
        params.putString("summary", text);// 摘要
        params.putString("targetUrl", share_url);// 内容地址
        ArrayList<String> arr = new ArrayList<String>();
        arr.add(pic.getAbsolutePath());
        // Unlike the plain-string form, the image path is stored here only as a list.
        params.putStringArrayList("imageUrl", arr);// 必填
        this.bundle = params;
    }
}
