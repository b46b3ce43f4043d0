/*
 * Gathers everything once, in the constructor, from the installed providers and from the
 * activities that answer ACTION_CREATE_SHORTCUT. A TreeMap keyed by package name groups the items
 * and orders them by that name, not by the label shown. The groups are then copied into two lists
 * that share positions: one for package titles and icons, one for each package's items.
 */
package model;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.android.fcclauncher.ItemInfoContainer.PackageItemInfo2;
import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.WidgetInfoHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.util.AppUtils;

/**
 * The installed widget providers and shortcut-creation activities by package, as the widget list
 * shows them: packages by name.
 */
public class LayoutInfo {

    /**
     * This list and widgets always grow together, so an index names the same package in both.
     */
    private final ArrayList<PackageItemInfo2> packages = new ArrayList<PackageItemInfo2>();
    /**
     * Each package's list holds WidgetInfoHolder entries and ResolveInfo entries, so callers must
     * check the type of each one.
     */
    private final ArrayList<List<Object>> widgets = new ArrayList<List<Object>>();

    public LayoutInfo(Launcher launcher) {
        PackageManager pm = launcher.getPackageManager();
        Map<String, List<Object>> byPackage = new TreeMap<String, List<Object>>();
        // All widget providers go in first, so each package lists its widgets before its shortcut
        // activities.
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(launcher).getInstalledProviders()) {
            String packageName = info.provider.getPackageName();
            if (!byPackage.containsKey(packageName)) byPackage.put(packageName, new ArrayList<Object>());
            byPackage.get(packageName).add(WidgetInfoHolder.fromProviderInfo(launcher, info));
        }
        for (ResolveInfo shortcut : pm.queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0)) {
            String packageName = shortcut.activityInfo.packageName;
            if (!byPackage.containsKey(packageName)) byPackage.put(packageName, new ArrayList<Object>());
            byPackage.get(packageName).add(shortcut);
        }
        for (Map.Entry<String, List<Object>> entry : byPackage.entrySet()) {
            PackageItemInfo2 item = new PackageItemInfo2();
            try {
                // A package that cannot be found keeps its package name as its title and gets no
                // icon bitmap.
                ApplicationInfo app = pm.getApplicationInfo(entry.getKey(), 0);
                item.title = app.loadLabel(pm);
                item.iconBitmap = AppUtils.drawableToBitmap(app.loadIcon(pm));
            } catch (PackageManager.NameNotFoundException e) {
                item.title = entry.getKey();
            }
            packages.add(item);
            widgets.add(entry.getValue());
        }
    }

    public int getPackageSize() {
        return packages.size();
    }

    /**
     * The items come back in the order they were added, not sorted further. A position outside 0
     * to getPackageSize() - 1 throws.
     */
    public List<Object> getSortedWidgets(int position) {
        return widgets.get(position);
    }

    public PackageItemInfo2 getPackageItemInfo(int position) {
        return packages.get(position);
    }
}
