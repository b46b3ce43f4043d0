/*
 * Writes home-screen items and the page list into launcher.db. addItemToDatabase first sets the
 * position on the item object, then inserts one favorites row whose columns depend on whether the
 * item is a widget or a shortcut. bindScreens replaces the whole workspaceScreens table at once.
 * Each call opens and closes its own database connection.
 */
package com.android.fcclauncher;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Stores the home screen's pages in launcher.db.
 */
public class WorkspaceHelper {

    /**
     * Stores an item at a cell of a page (container -100) as a favorites row; an app widget with
     * its id, provider and span, a shortcut with its title, intent and icon.
     */
    public static void addItemToDatabase(Launcher launcher, ItemInfo item, long container, long screenId, int cellX, int cellY) {
        // The item object keeps the same container, page and cell that the row stores.
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        values.put("container", container);
        values.put("screen", screenId);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("rank", item.rank);
        // An item that is neither a widget nor a shortcut gets a row with its position and rank
        // only.
        if (item instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo widget = (LauncherAppWidgetInfo) item;
            values.put("itemType", LauncherProvider.ITEM_TYPE_APPWIDGET);
            values.put("appWidgetId", widget.appWidgetId);
            values.put("appWidgetProvider", widget.providerName == null ? null : widget.providerName.flattenToString());
            values.put("spanX", widget.spanX);
            values.put("spanY", widget.spanY);
        } else if (item instanceof ShortcutInfo) {
            ShortcutInfo shortcut = (ShortcutInfo) item;
            values.put("itemType", LauncherProvider.ITEM_TYPE_SHORTCUT);
            values.put("title", String.valueOf(shortcut.title));
            values.put("intent", shortcut.intent.toUri(0));
            values.put("icon", BitmapUtils.toBytes(shortcut.iconBitmap));
            // A shortcut always takes a single cell.
            values.put("spanX", 1);
            values.put("spanY", 1);
        }
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(launcher).getWritableDatabase();
        db.insert(LauncherProvider.TABLE_FAVORITES, null, values);
        db.close();
    }

    /** Makes the stored pages these, in this order. */
    public void bindScreens(Launcher launcher, List<Long> screenIds) {
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(launcher).getWritableDatabase();
        db.beginTransaction();
        try {
            // Rows for ids missing from the list are dropped. Each id's rank is its list position,
            // so ids [3, 0] give page 3 rank 0 and page 0 rank 1.
            db.delete(LauncherProvider.TABLE_WORKSPACE_SCREENS, null, null);
            for (int rank = 0; rank < screenIds.size(); rank++) {
                ContentValues screen = new ContentValues();
                screen.put("_id", screenIds.get(rank));
                screen.put("screenRank", rank);
                db.insert(LauncherProvider.TABLE_WORKSPACE_SCREENS, null, screen);
            }
            // Without this mark, endTransaction rolls back the delete and the inserts, so a
            // failure keeps the old pages.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
