package com.android.fcclauncher.allapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.fcclauncher.AppInfo;
import com.android.fcclauncher.BubbleTextView;
import com.android.fcclauncher.ContactStore;
import com.android.fcclauncher.IconPackManager;
import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherProvider;
import com.android.fcclauncher.WidgetSettingsDropTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppUtils;
import hiddenapps.HiddenAppsDbHelper;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.prefs.IconCustomSettings;

/**
 * The installed apps that the launcher shows, without the hidden ones, each with its custom label
 * and icon (icons table), else its icon pack icon, else its own. Also the adapter of the app list:
 * a tap starts the app, a long press opens its icon and label screen.
 */
public class AllAppsList extends BaseAdapter {

    private static final ArrayList<AppInfo> apps = new ArrayList<>();

    public static ArrayList<AppInfo> getApps() {
        return apps;
    }

    /** Reads the apps anew. */
    public static void load(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> found = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        Collections.sort(found, new ResolveInfo.DisplayNameComparator(pm));
        ArrayList<String> hidden = new ArrayList<>();
        SQLiteDatabase db = new HiddenAppsDbHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("select app, name from hidden_apps", null);
        // a row hides one activity ("app" its class, "name" its package), or a whole package (both the package)
        while (cursor.moveToNext()) hidden.add(cursor.getString(1) + "/" + cursor.getString(0));
        cursor.close();
        db.close();
        db = new ContactStore.DbHelper(context).getReadableDatabase();
        // the chosen icon pack is read anew, so that a change in the settings shows
        IconPackManager.init(context);
        apps.clear();
        for (ResolveInfo info : found) {
            AppInfo app = new AppInfo();
            app.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            String pkg = app.componentName.getPackageName();
            if (hidden.contains(app.componentName.flattenToString()) || hidden.contains(pkg + "/" + pkg)) continue;
            app.title = info.loadLabel(pm);
            cursor = db.query("icons", new String[]{"icon", "label"}, "componentName = ? AND profileId = ?",
                    new String[]{app.componentName.flattenToString(), Long.toString(ContactStore.profileId)}, null, null, null);
            if (cursor.moveToNext()) {
                byte[] icon = cursor.getBlob(0);
                if (icon != null) app.iconBitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                if (cursor.getString(1) != null) app.title = cursor.getString(1);
            }
            cursor.close();
            if (app.iconBitmap == null) app.iconBitmap = IconPackManager.getInstance().getIcon(app.componentName);
            if (app.iconBitmap == null) app.iconBitmap = AppUtils.drawableToBitmap(info.loadIcon(pm));
            app.contentDescription = app.title;
            apps.add(app);
        }
        db.close();
    }

    /** An icon view of the launcher for the app, in the layout given, that starts it when tapped. */
    public static BubbleTextView createIcon(final Launcher launcher, int layout, ViewGroup parent, final AppInfo app) {
        BubbleTextView icon = (BubbleTextView) LayoutInflater.from(launcher).inflate(layout, parent, false);
        icon.applyFromAppInfo(app);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.launchApp(launcher, app.componentName.flattenToString(), false);
            }
        });
        return icon;
    }

    /**
     * Fills the left panel: the apps placed in it (launcher.db, container -101, by row), or, while
     * none are placed, the first five apps of the list.
     */
    public static void bindPanel(Launcher launcher, ViewGroup panel) {
        ArrayList<AppInfo> placed = new ArrayList<>();
        SQLiteDatabase db = new LauncherProvider.DatabaseHelper(launcher).getReadableDatabase();
        Cursor cursor = db.query(LauncherProvider.TABLE_FAVORITES, new String[]{"intent"}, "container = -101", null, null, null, "cellY");
        while (cursor.moveToNext()) {
            for (AppInfo app : apps) {
                if (app.componentName.flattenToString().equals(cursor.getString(0))) placed.add(app);
            }
        }
        cursor.close();
        db.close();
        if (placed.isEmpty()) placed.addAll(apps.subList(0, Math.min(5, apps.size())));
        BubbleTextView.sIconLabelEnabled = true;
        BubbleTextView.sLabelVisible = true;
        panel.removeAllViews();
        panel.setVisibility(PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("hide_left_panel", false) ? View.GONE : View.VISIBLE);
        for (int row = 0; row < placed.size(); row++) {
            placed.get(row).cellY = row;
            BubbleTextView icon = createIcon(launcher, R.layout.left_panel_icon, panel, placed.get(row));
            icon.setIsHotseat(true);
            icon.applyIconAndTextState(true, -1);
            icon.applyLeftPanelBackground(true, 2);
            panel.addView(icon);
        }
    }

    private final Launcher launcher;

    public AllAppsList(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppInfo app = apps.get(position);
        BubbleTextView icon = createIcon(launcher, R.layout.all_apps_icon, parent, app);
        icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // the app's own icon and label are what "Default" goes back to
                PackageManager pm = launcher.getPackageManager();
                ResolveInfo own = pm.resolveActivity(new Intent().setComponent(app.componentName), 0);
                WidgetSettingsDropTarget.targetComponent = app.componentName;
                WidgetSettingsDropTarget.defaultIcon = own == null ? app.iconBitmap : AppUtils.drawableToBitmap(own.loadIcon(pm));
                launcher.startActivity(new Intent(launcher, IconCustomSettings.class)
                        .putExtra("componentName", app.componentName.flattenToString())
                        .putExtra("label", app.title.toString())
                        .putExtra("defaultLabel", own == null ? app.title.toString() : own.loadLabel(pm).toString()));
                return true;
            }
        });
        // the icon's own long-press helper does the long press
        icon.setLongClickable(false);
        return icon;
    }
}
