// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.AuthInfo): the app key, redirect URL
// and scope an authorization asks for (the stand-in authorizes any).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
