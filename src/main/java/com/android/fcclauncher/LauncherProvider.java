package com.android.fcclauncher;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The launcher's storage: launcher.db, with the home-screen pages (workspaceScreens) and the items
 * placed on them (favorites).
 */
public class LauncherProvider {

    public static final String DATABASE_NAME = "launcher.db";
    public static final String TABLE_FAVORITES = "favorites";
    public static final String TABLE_WORKSPACE_SCREENS = "workspaceScreens";
    /** The itemType of a favorites row that places an app widget. */
    public static final int ITEM_TYPE_APPWIDGET = 4;
    /** The itemType of a favorites row that places an app's shortcut (title, intent, icon). */
    public static final int ITEM_TYPE_SHORTCUT = 1;

    public static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " ("
                    + "_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, container INTEGER,"
                    + " screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER,"
                    + " itemType INTEGER, appWidgetId INTEGER NOT NULL DEFAULT -1,"
                    + " appWidgetProvider TEXT, icon BLOB, rank INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE " + TABLE_WORKSPACE_SCREENS + " ("
                    + "_id INTEGER PRIMARY KEY, screenRank INTEGER)");
            // a new home screen starts with one empty page
            ContentValues firstScreen = new ContentValues();
            firstScreen.put("_id", 0L);
            firstScreen.put("screenRank", 0);
            db.insert(TABLE_WORKSPACE_SCREENS, null, firstScreen);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
