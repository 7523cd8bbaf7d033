// Stand-in for the micro-blog share SDK's OAuth2 access token: user id, token, refresh token and
// expiry time (milliseconds since the epoch). a(Bundle) reads an authorization answer
// (uid, access_token, refresh_token, expires_in in seconds from now).
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public class b_2 {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    public static b_2 a(Bundle values) {
        b_2 t = new b_2();
        if (values != null) {
            t.a(values.getString("uid", ""));
            t.b(values.getString("access_token", ""));
            t.c(values.getString("refresh_token", ""));
            String expiresIn = values.getString("expires_in");
            if (expiresIn != null && expiresIn.length() > 0) {
                t.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
            }
        }
        return t;
    }

    /** User id. */
    public String a() {
        return uid;
    }

    public void a(String uid) {
        this.uid = uid;
    }

    /** Access token. */
    public String b() {
        return token;
    }

    public void b(String token) {
        this.token = token;
    }

    /** Refresh token. */
    public String c() {
        return refreshToken;
    }

    public void c(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /** Expiry time, milliseconds since the epoch. */
    public long d() {
        return expiresTime;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
