// Stand-in for the Facebook Android SDK's AsyncFacebookRunner (com.c.a.a): answers on a background thread.
package com.c.a;

import android.content.Context;
import android.os.Bundle;

public class a {
    private final f facebook;

    public a(f facebook) {
        this.facebook = facebook;
    }

    /** Answers a Graph request with the local user, the only object this stand-in knows. */
    public void olhce(String graphPath, Bundle params, String httpMethod, final d listener) {
        new Thread() {
            @Override
            public void run() {
                listener.onComplete("{\"id\":\"" + f.USER_ID + "\",\"name\":\"Local User\",\"username\":\"local.user\","
                        + "\"picture\":\"http://graph.facebook.com/" + f.USER_ID + "/picture\"}");
            }
        }.start();
    }

    /** Drops the session, then completes on a background thread. */
    public void olhce(Context context, final d listener) {
        facebook.olhce(null);
        facebook.olhce(0L);
        new Thread() {
            @Override
            public void run() {
                listener.onComplete("true");
            }
        }.start();
    }
}
