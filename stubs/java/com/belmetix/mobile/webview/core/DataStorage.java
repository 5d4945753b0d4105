// Stand-in for the Belmetix OfferKit SDK's DataStorage (com.belmetix.mobile.webview.core.DataStorage): a named key/value store.
package com.belmetix.mobile.webview.core;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStorage {
    protected final SharedPreferences preferences;

    protected DataStorage(Context context, String storageName) {
        preferences = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
    }
}
