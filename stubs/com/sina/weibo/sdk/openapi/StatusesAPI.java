// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.openapi.StatusesAPI): there is no Weibo
// server here. A post is kept (lastStatus, lastPicture: what the app shared) and answered as
// Weibo answers it, on the main thread: the new status as JSON with its id and text; without a
// valid token it fails as Weibo does (error 21332, invalid token).
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class StatusesAPI {

    private static final AtomicLong ids = new AtomicLong(3800000000000000L);

    /** The text and picture of the last post. */
    public static volatile String lastStatus;
    public static volatile Bitmap lastPicture;

    private final Oauth2AccessToken token;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        post(content, null, listener);
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        post(content, bitmap, listener);
    }

    /**
     * Both callers drop lat and lon here, while the real API sends them with the status as its
     * location.
     */
    private void post(String content, Bitmap bitmap, final RequestListener listener) {
        final String reply;
        if (token == null || !token.isSessionValid()) {
            reply = null;
        } else {
            lastStatus = content;
            lastPicture = bitmap;
            try {
                reply = new JSONObject().put("id", ids.incrementAndGet()).put("text", content)
                        .put("user", new JSONObject().put("id", token.getUid())).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (reply == null) {
                    listener.onWeiboException(new WeiboException("{\"error\":\"invalid_access_token\",\"error_code\":21332}"));
                } else {
                    listener.onComplete(reply);
                }
            }
        });
    }
}
