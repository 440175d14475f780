// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent): there is no QQ app or QQ
// server here. Sign-in opens a session on the spot (a fresh token and openid, valid for the
// 90 days a QQ sign-in gives) and hands it back as the real SDK does; a share goes nowhere:
// its Bundle is kept in lastShare and completion is reported. Listeners are called on the
// main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private static final String EXPIRES_IN = "7776000";

    /** The Bundle of the last shareToQQ or shareToQzone. */
    public static volatile Bundle lastShare;

    private final QQToken token = new QQToken();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Sign-in results come back at once here, never through an activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    /**
     * scope is ignored here, while QQ asks the user to grant it.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        String accessToken = newId();
        String openId = newId();
        token.setAccessToken(accessToken, EXPIRES_IN);
        token.setOpenId(openId);
        try {
            // The answer holds only these keys; a real QQ sign-in also returns pay_token, pf and
            // pfkey.
            complete(listener, new JSONObject().put("ret", 0).put("openid", openId)
                    .put("access_token", accessToken).put("expires_in", EXPIRES_IN));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private void share(Bundle params, IUiListener listener) {
        lastShare = params;
        try {
            complete(listener, new JSONObject().put("ret", 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void complete(final IUiListener listener, final Object response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
