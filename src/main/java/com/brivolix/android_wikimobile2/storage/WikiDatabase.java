package com.brivolix.android_wikimobile2.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Simplified connection to the WiKi2 database.
 */
public final class WikiDatabase
{
    /**
     * Column names.
     */
    public static final String COLUMN_NAME_TITLE = "title";
    public static final String COLUMN_NAME_LASTMOD = "lastmodified";
    public static final String COLUMN_NAME_USERID = "userId";

    /**
     * Name of tables in database
     */
    static final String HISTORY_TABLE = "history";
    static final String IGNORE_TABLE = "ignore";

    private final Context context;
    private WikiDbHelper dbHelper;
    private SQLiteDatabase database;

    public WikiDatabase(Context ctx)
    {
        context = ctx;
    }

    /**
     * Create a read-write connection to the database.
     * @return this object
     */
    public final WikiDatabase open()
    {
        dbHelper = new WikiDbHelper(context);
        // Must be called before any query or update, since database stays null until then.
        database = dbHelper.getWritableDatabase();

        return this;
    }

    /**
     * Returns all the history article titles, sorted by most recently viewed.
     * @return Cursor for iterating over the articles
     */
    public final Cursor queryHistory()
    {
        return database.query 
                (
                    HISTORY_TABLE,
                    new String[] {
                        COLUMN_NAME_TITLE,
                    },
                    null,
                    null,
                    null,
                    null,
                    COLUMN_NAME_LASTMOD + " DESC"
                );
    }

    /**
     * Moves an existing article title to the top of the viewing history, by changing the timestamp. 
     * @param title The title to move
     * @return True if there was an article title matched and the timestamp updated, false if there was no match found.
     */
    public final boolean updateHistoryTime(String title)
    {
        ContentValues args = new ContentValues();
        // Rewrites the title with the same value; only the timestamp changes.
        args.put(COLUMN_NAME_TITLE, title);
        // The newest timestamp puts this title first in queryHistory's descending order.
        args.put(COLUMN_NAME_LASTMOD, System.currentTimeMillis());

        return database.update(HISTORY_TABLE, args, COLUMN_NAME_TITLE + "=?", new String[] { title }) > 0;
    }

    /**
     * Removes a user ID from the ignore list.
     * @param userId The ID to remove
     * @return True if the ID was found and successfully removed.
     */
    public final boolean deleteIgnoreItem(String userId) 
    {
        return database.delete(IGNORE_TABLE, COLUMN_NAME_USERID + "=?", new String[] { userId }) > 0;
    }

    /**
     * Rewrites an existing user ID in the ignore list.
     * @param userId The ID to update.
     * @return True if a matching row was updated.
     */
    public final boolean updateIgnoreUser(String userId)
    {
        ContentValues args = new ContentValues();
        args.put(COLUMN_NAME_USERID, userId);

        // Sets the column to the value it already matches, so only the true/false match result has
        // effect.
        return database.update(IGNORE_TABLE, args, COLUMN_NAME_USERID + "=?", new String[] { userId }) > 0;
    }

    /**
     * Removes an article title from the viewing history.
     * @param title The title to remove.
     * @return True if the title was contained in the history and successfully removed.
     */
    public final boolean deleteHistoryItem(String title) 
    {
        return database.delete(HISTORY_TABLE, COLUMN_NAME_TITLE + "=?", new String[] { title }) > 0;
    }

    /**
     * Adds an article to the top of the viewing history.
     * @param title The article title to add.
     * @return The ID of the row inserted.
     */
    public final long insertHistory(String title)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(COLUMN_NAME_TITLE, title);
        initialValues.put(COLUMN_NAME_LASTMOD, System.currentTimeMillis());

        // Returns -1 on failure; a duplicate title fails because title is the primary key.
        return database.insert(HISTORY_TABLE, null, initialValues);
    }

    /**
     * Adds a user ID to the ignore list.
     * @param userId The ID to add.
     * @return The ID of the row inserted.
     */
    public final long insertIgnoreItem(String userId)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(COLUMN_NAME_USERID, userId);

        return database.insert(IGNORE_TABLE, null, initialValues);
    }

    /**
     * Returns the article matching an article title.
     * @param title The title to match.
     * @return Cursor pointing to the one matching row.
     */
    public final Cursor queryHistoryTitle(String title)
    {
        Cursor cursor = database.query
        (
            true,
            HISTORY_TABLE,
            new String[]{COLUMN_NAME_TITLE},
            COLUMN_NAME_TITLE + "=?",
            new String[]{title},
            null,
            null,
            null,
            null
        );

        // Positions the cursor on the first row already; callers use getCount, so moving again is
        // harmless.
        if (cursor != null) cursor.moveToFirst();
        return cursor;
    }

    /**
     * Remove all articles from the viewing history.
     * @return True if there were articles removed.
     */
    public final boolean clearHistory() 
    {
        return database.delete(HISTORY_TABLE, null, null) > 0;
    }

    /**
     * Returns the ignore list entry matching a user ID.
     * @param userId The ID to match.
     * @return Cursor pointing to the matching row.
     */
    public final Cursor queryIgnoreItem(String userId)
    {
        Cursor cursor = database.query
        (
            true,
            IGNORE_TABLE,
            new String[]{COLUMN_NAME_USERID,},
            COLUMN_NAME_USERID + "=?",
            new String[]{userId},
            null,
            null,
            null,
            null
        );

        if (cursor != null) 
        {
            cursor.moveToFirst();
        }

        return cursor;
    }
}
