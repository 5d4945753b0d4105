/*
 * Reads and deletes rows of the ignore table through wikiApplication.dataCache, turning an
 * SQLException into a log entry and a null or false result.
 */
package com.brivolix.android_wikimobile2.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.brivolix.android_wikimobile2.wikiApplication;

/**
 * Static utility methods for looking up and removing ignored user IDs.
 */
public final class IgnoreItem
{
    public static String getIgnoreItem(String userId)
    {
        Cursor cursor = null;
        String nickId = null;
        try
        {
            cursor = wikiApplication.dataCache.queryIgnoreItem(userId);
            // Returns the stored user ID that equals userId, or null if no row matched or the
            // query failed.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) nickId = cursor.getString(cursor.getColumnIndexOrThrow(WikiDatabase.COLUMN_NAME_USERID));
        }
        catch ( SQLException e )
        {
            e.printStackTrace();
            Log.e("app", "IgnoreItem.GetIgnoreItem() e=" + e);
        }

        // The cursor is closed after both the normal path and the caught exception.
        if ( cursor != null ) cursor.close();

        return nickId;
    }

    public static boolean deleteFromIgnoreItem(String nickId)
    {
        boolean result = false;
        try
        {
            // True only if at least one row matched nickId and was removed.
            result = wikiApplication.dataCache.deleteIgnoreItem(nickId);
            Log.d("app", "IgnoreItem.DeleteFromIgnoreItem() nickId=" + nickId + ". delete_result=" + result);
        }
        catch ( SQLException e )
        {
            Log.e("app", "IgnoreItem.DeleteFromIgnoreItem() e=" + e);
        }

        return result;
    }
}
