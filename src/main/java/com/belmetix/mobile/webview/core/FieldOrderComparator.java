/*
 * Orders registration field objects by their integer order, ascending, with ties broken by
 * displayName ignoring case; AppInfo.getSortedFields uses it as its TreeMap comparator.
 */
package com.belmetix.mobile.webview.core;

import android.util.Log;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comparator for field name ordering
 *
 */
final class FieldOrderComparator
    implements Comparator
{

    // ============================ Private Static Method(s) =========================================================

    static private int compareFields (JSONObject f1, JSONObject f2) 
    {
        int order = 0;

        try
        {
            // Example: orders 3 and 1 give 2, so the first sorts after the second. A missing
            // order, or a missing displayName between equal orders, is logged and the result stays
            // 0, so the fields count as equal.
            order = f1.getInt("order") - f2.getInt("order");
            if(order == 0 && f1.getString("displayName") != null && f2.getString("displayName") != null)
            {
                order = f1.getString("displayName").compareToIgnoreCase(f2.getString("displayName"));
            }
        }
        catch (JSONException e)
        {
            Log.e("OfferKit", "Error sorting fields", e);
        }

        return order;
    }

    // ============================ Public Method(s) =================================================================

    @Override
    public int compare(Object o1, Object o2) 
    {
        return compareFields((JSONObject) o1, (JSONObject) o2);
    }

}
