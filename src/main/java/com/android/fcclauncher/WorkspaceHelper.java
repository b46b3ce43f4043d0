package com.android.fcclauncher;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Stores the home screen's pages in launcher.db.
 */
public class WorkspaceHelper {

    /** Makes the stored pages these, in this order. */
    public void bindScreens(Launcher launcher, List<Long> screenIds) {
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(launcher).getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(LauncherProvider.TABLE_WORKSPACE_SCREENS, null, null);
            for (int rank = 0; rank < screenIds.size(); rank++) {
                ContentValues screen = new ContentValues();
                screen.put("_id", screenIds.get(rank));
                screen.put("screenRank", rank);
                db.insert(LauncherProvider.TABLE_WORKSPACE_SCREENS, null, screen);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
