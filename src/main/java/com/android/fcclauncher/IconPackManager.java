package com.android.fcclauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;
import iconpack.IconPackProvider;

/**
 * The launcher's icon packs and its own settings file. The chosen pack ("selected_iconpack", a
 * pack's name) gives its icons to the apps that its appfilter lists.
 */
public class IconPackManager {

    private static IconPackManager instance;
    private final Context context;
    private String packName;
    private Resources packResources;
    private String packPackage;
    /** The pack's drawable name for each component it covers. */
    private final Map<ComponentName, String> drawables = new HashMap<>();

    private IconPackManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new IconPackManager(context.getApplicationContext());
    }

    public static IconPackManager getInstance() {
        if (instance == null) init(ru.norrirel.flycontrolcenter.FlyNormalApplication.getAppContext());
        return instance;
    }

    /** The name of the launcher's own preferences file. */
    public static String getPrefsName() {
        return "com.android.fcclauncher.prefs";
    }

    public ContactStore getContactStore() {
        return LauncherAppState.getInstance().getContactStore();
    }

    /** The chosen pack's icon for an app, or null if there is no pack or it does not cover the app. */
    public Bitmap getIcon(ComponentName component) {
        String selected = PreferenceManager.getDefaultSharedPreferences(context).getString("selected_iconpack", "-");
        if (!selected.equals(packName)) load(selected);
        String drawable = drawables.get(component);
        if (drawable == null) return null;
        int id = packResources.getIdentifier(drawable, "drawable", packPackage);
        if (id == 0) return null;
        Drawable icon = packResources.getDrawable(id, null);
        return AppUtils.drawableToBitmap(icon);
    }

    /** Reads the appfilter of the installed pack of that name. */
    private void load(String name) {
        packName = name;
        drawables.clear();
        for (IconPackProvider.IconPackInfo pack : new IconPackProvider().getIconPacks(true, context)) {
            if (!pack.name.equals(name)) continue;
            try {
                packPackage = pack.packageName;
                packResources = context.getPackageManager().getResourcesForApplication(packPackage);
                XmlResourceParser parser = packResources.getXml(packResources.getIdentifier("appfilter", "xml", packPackage));
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG || !parser.getName().equals("item")) continue;
                    // component="ComponentInfo{package/class}"
                    String component = parser.getAttributeValue(null, "component");
                    ComponentName cn = component == null ? null : ComponentName.unflattenFromString(
                            component.replace("ComponentInfo{", "").replace("}", ""));
                    if (cn != null) drawables.put(cn, parser.getAttributeValue(null, "drawable"));
                }
                parser.close();
            } catch (Exception e) {
                drawables.clear();
            }
        }
    }
}
