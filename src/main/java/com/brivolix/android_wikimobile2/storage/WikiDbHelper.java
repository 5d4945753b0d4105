/*
 * Creates the SQLite database named wiki2 with its history and ignore tables, and rebuilds them
 * when the schema version changes. WikiDatabase.open gets its writable database through this
 * helper.
 */
package com.brivolix.android_wikimobile2.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Simple class for opening and closing the database connection.
 */
final class WikiDbHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "wiki2";
    /**
     * Raising this makes onUpgrade run on existing installs, which wipes all history and ignore
     * rows.
     */
    private static final int DATABASE_VERSION = 1;

    WikiDbHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        // With title as the primary key, each title appears at most once, which is why
        // markTitleViewed updates an existing row instead of inserting a second one.
        db.execSQL("CREATE TABLE " + WikiDatabase.HISTORY_TABLE + " (" + WikiDatabase.COLUMN_NAME_TITLE + " TEXT PRIMARY KEY, " + WikiDatabase.COLUMN_NAME_LASTMOD + " BIGINT);");
        // Because userId is the primary key, inserting an ID that is already present fails, and
        // insert returns -1.
        db.execSQL("CREATE TABLE " + WikiDatabase.IGNORE_TABLE + " (" + WikiDatabase.COLUMN_NAME_USERID + " TEXT PRIMARY KEY);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.w("WikiMobileDbHelper", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Both tables are dropped so that onCreate can create them again.
        db.execSQL("DROP TABLE IF EXISTS " + WikiDatabase.HISTORY_TABLE + ";");
        db.execSQL("DROP TABLE IF EXISTS " + WikiDatabase.IGNORE_TABLE + ";");
        onCreate(db);
    }
}
