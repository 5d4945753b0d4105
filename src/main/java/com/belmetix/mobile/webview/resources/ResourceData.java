/*
 * Ties DataStorage to the store name PflxResourceData passed to the superclass; it adds no
 * behaviour of its own.
 */
package com.belmetix.mobile.webview.resources;

import android.content.Context;

import com.belmetix.mobile.webview.core.DataStorage;

/**
 * A Resource data storage
 */
public final class ResourceData extends DataStorage
{

    // ============================ Constructor(s) ===================================================================

    public ResourceData(Context context)
    {
        super(context, "PflxResourceData");
    }

}
