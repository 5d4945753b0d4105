// Stand-in for the C2DM sample library's C2DMBaseReceiver (com.google.android.c2dm.C2DMBaseReceiver).
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {

    public C2DMBaseReceiver(String senderId) {
        super(senderId);
    }

    /** Called once the device has a registration id. */
    public abstract void olhce();

    /** Called when registration fails, with the C2DM error id. */
    public abstract void olhce(String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            onMessage(this, intent);
        } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            if (intent.getStringExtra("error") != null) {
                olhce(intent.getStringExtra("error"));
            } else if (intent.getStringExtra("registration_id") != null) {
                olhce();
            }
        }
    }
}
