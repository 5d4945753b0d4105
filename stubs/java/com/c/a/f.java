// Stand-in for the Facebook Android SDK's Facebook class (com.c.a.f): a plain sign-in with one local user.
package com.c.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class f {
    static final String USER_ID = "100000000000001";
    private static final long EXPIRES_IN_SECONDS = 60L * 24 * 60 * 60;
    private final String appId;
    private String accessToken;
    private long accessExpires;

    public f(String appId) {
        this.appId = appId;
    }

    public void olhce(String token) {
        accessToken = token;
    }

    public void olhce(long expires) {
        accessExpires = expires;
    }

    public boolean olhce() {
        // An expiry of 0 counts as expired here, unlike the real SDK, which treats 0 as never
        // expiring.
        return accessToken != null && System.currentTimeMillis() < accessExpires;
    }

    public String rfxhd() {
        return accessToken;
    }

    public long iizvs() {
        return accessExpires;
    }

    /** Signs the local user in at once: sets a new token and expiry and hands them to the listener. */
    public void olhce(Activity activity, String[] permissions, h listener) {
        olhce(appId + "|" + USER_ID + "|" + System.currentTimeMillis());
        olhce(System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000);
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", Long.toString(EXPIRES_IN_SECONDS));
        listener.olhce(values);
    }

    /** No sign-in activity is started, so there is no result to take. */
    public void olhce(int requestCode, int resultCode, Intent data) {
    }

    /** Posts the dialog's action for the local user and completes with the new post id. */
    public void olhce(Activity activity, String action, Bundle params, h listener) {
        Bundle values = new Bundle();
        values.putString("post_id", USER_ID + "_" + System.currentTimeMillis());
        listener.olhce(values);
    }
}
