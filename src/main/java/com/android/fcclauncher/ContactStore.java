package com.android.fcclauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import app.util.AppUtils;

/**
 * The launcher's store of app icons, as bitmaps.
 */
public class ContactStore {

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
