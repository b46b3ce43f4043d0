package com.android.fcclauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import app.util.AppUtils;

/**
 * The launcher's store of app icons, as bitmaps.
 */
public class ContactStore {

    /** The user profile whose icons the store keeps. */
    public static long profileId = 0;

    /** app_icons.db: the icons chosen for apps, table icons (componentName, profileId, icon, label). */
    public static class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, "app_icons.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE icons (componentName TEXT NOT NULL, profileId INTEGER NOT NULL,"
                    + " icon BLOB, label TEXT, system_state TEXT, icon_low_res BLOB,"
                    + " PRIMARY KEY (componentName, profileId))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** The same store, under the name the icon screens use. */
    public static class IconDbHelper extends DbHelper {

        public IconDbHelper(Context context) {
            super(context);
        }
    }

    private final Context context;

    public ContactStore(Context context) {
        this.context = context;
    }

    /** The icon of an activity given as a flattened component name, or null if it is not installed. */
    public Bitmap getComponentIcon(String flattenedComponent) {
        ComponentName component = ComponentName.unflattenFromString(flattenedComponent);
        if (component == null) return null;
        try {
            return AppUtils.drawableToBitmap(context.getPackageManager().getActivityIcon(component));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The icon of an installed package, or null. The package manager holds one size of icon, so
     * a low-resolution request gets the same one.
     */
    public Bitmap getPackageIcon(String packageName, boolean lowRes) {
        try {
            return AppUtils.drawableToBitmap(context.getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
