// Stand-in for the Tencent QQ open SDK (com.tencent.connect.auth.QQToken): the session of a
// QQ sign-in, valid while it has a token and its expiry lies ahead.
package com.tencent.connect.auth;

public class QQToken {

    private String accessToken;
    private String openId;
    private long expireTime;

    /** expiresIn is in seconds from now, as the sign-in hands it back. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        expireTime = expiresIn == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expireTime;
    }
}
