/*
 * Creates the favorites table the first time launcher.db is opened; LauncherModel reads through
 * this helper and builds its ModelWriter on it.
 */
package com.android.launcher3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.launcher3.LauncherSettings.Favorites;

/**
 * Opens launcher.db, which holds the favorites table.
 */
public class LauncherDbHelper extends SQLiteOpenHelper {

    public LauncherDbHelper(Context context) {
        // Version 1; onUpgrade runs only when this number is raised above the stored one.
        super(context, "launcher.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps deleted ids from being reused; restored defaults to 0, so rows
        // written without it load with no status flags.
        db.execSQL("CREATE TABLE " + Favorites.TABLE_NAME + " ("
                + Favorites._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + Favorites.TITLE + " TEXT,"
                + Favorites.INTENT + " TEXT,"
                + Favorites.CONTAINER + " INTEGER,"
                + Favorites.SCREEN + " INTEGER,"
                + Favorites.CELLX + " INTEGER,"
                + Favorites.CELLY + " INTEGER,"
                + Favorites.ITEM_TYPE + " INTEGER,"
                + Favorites.ICON + " BLOB,"
                + Favorites.RESTORED + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists
    }
}
