package com.brivolix.android_wikimobile2.storage;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.brivolix.android_wikimobile2.wikiApplication;

import java.util.Vector;

/**
 * Static utility methods for managing viewing history, in the form of a list of article titles that were most recently viewed.
 */
public final class History
{
    /**
     * Returns the 100 most recently viewed article titles, and removes any older titles from the history.
     */
    public static Vector getAllHistory()
    {
        Vector result = null;

        if (wikiApplication.dataCache != null)
        {
            // Stays null if the query throws, so the close below is skipped rather than failing.
            Cursor cursor = null;

            try
            {
                cursor = wikiApplication.dataCache.queryHistory();
                // An empty table leaves result null rather than an empty Vector, so callers must
                // check for null.
                if (cursor.getCount() > 0)
                {
                    int index = 0;
                    while (cursor.moveToNext())
                    {
                        // Created lazily, so the method returns null when no row is read.
                        if (result == null) result = new Vector();

                        // Titles are stored with ' replaced by {quote}; this reverses
                        // markTitleViewed, e.g. "{quote}n Sync" becomes "'n Sync".
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(WikiDatabase.COLUMN_NAME_TITLE)).replaceAll("\\Q{quote}\\E", "'");

                        // Rows arrive newest first, so indexes 0 to 99 are the 100 most recent and
                        // every older row is deleted while iterating.
                        if (index < 100)
                        {
                            result.add(title);
                        }
                        else
                        {
                            // Passes the already restored title, which deleteFromHistory encodes
                            // back to the stored {quote} form.
                            deleteFromHistory(title);
                        }

                        index++;
                    }
                }
            }
            catch (SQLException e)
            {
                Log.e("app", "History.GetAllHistory() e=" + e);
            }

            // Close happens after the catch, so it also runs when the query or a row read fails
            // with SQLException.
            if (cursor != null) cursor.close();
        }

        return result;
    }

    /**
     * Stores an article title into the history list.
     * @param articleTitle The title of the article to store. If it already exists it is moved to the first position.
     */
    public static void markTitleViewed(String articleTitle)
    {
        if (wikiApplication.dataCache == null)
        {
            return;
        }

        Cursor cursor = null;
        // Apostrophes are stored as {quote}; getAllHistory and deleteFromHistory depend on this
        // same encoding.
        String title = articleTitle.replace("'", "{quote}");

        try
        {
            cursor = wikiApplication.dataCache.queryHistoryTitle(title);
            // A title is the table's primary key, so the count is 0 or 1 and an insert never
            // duplicates a row.
            if (cursor.getCount() > 0)
            {
                // title exists. Move it to first postition.
                wikiApplication.dataCache.updateHistoryTime(title);
            }
            else
            {
                // new title - add it
                wikiApplication.dataCache.insertHistory(title);
            }
        }
        catch (SQLException e)
        {
            Log.e("app", "History.MarkTitleViewed() e=" + e);
        }

        if (cursor != null) cursor.close();
    }

    /**
     * Clears the entire viewing history.
     */
    public static boolean deleteAllHistory()
    {
        boolean deleteSuccessful = false;

        if (wikiApplication.dataCache == null)
        {
            return deleteSuccessful;
        }

        try
        {
            deleteSuccessful = wikiApplication.dataCache.clearHistory();
            Log.d("app", "History.DeleteAllHistory(). delete_result=" + deleteSuccessful);
        }
        catch (SQLException e)
        {
            Log.e("app", "History.DeleteAllHistory() e=" + e);
        }

        return deleteSuccessful;
    }

    /**
     * Removes a single article title from the history.
     * @param articleTitle The article title to remove.
     */
    public static boolean deleteFromHistory(String articleTitle)
    {
        boolean result = false;

        if (wikiApplication.dataCache != null)
        {
            // Encoded the same way as markTitleViewed, otherwise titles containing ' would never
            // match a stored row.
            String title = articleTitle.replace("'", "{quote}");

            try
            {
                result = wikiApplication.dataCache.deleteHistoryItem(title);
            }
            catch (SQLException e)
            {
                Log.e("app", "History.DeleteFromHistory() e=" + e);
            }
        }

        return result;
    }

}
