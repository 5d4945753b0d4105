// Stand-in for the C2DM sample library's C2DMBroadcastReceiver (com.google.android.c2dm.C2DMBroadcastReceiver): hands RECEIVE and REGISTRATION intents to the app's C2DMReceiver service.
package com.google.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2DMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setClassName(context, context.getPackageName() + ".C2DMReceiver"));
    }
}
