// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler): there is no Weibo app
// or Weibo server here. An authorization is granted on the spot: a fresh token and uid, valid for
// 30 days, handed to the listener on the main thread as the real SDK hands them back.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {

    private static final String EXPIRES_IN = "2592000";

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", EXPIRES_IN);
        values.putString("uid", String.valueOf(1000000000L + new Random().nextInt(900000000)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** The answer never comes through an activity result here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
