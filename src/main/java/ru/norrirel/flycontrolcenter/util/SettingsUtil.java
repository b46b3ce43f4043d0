/*
 * Static helpers used by the config screens. The widget defaults are ints in the default
 * SharedPreferences under "widget_default_" keys, each with a fixed fallback value. Many methods
 * are only alternative names that forward to the same getter, setter or list. Bitmap, widget
 * removal and icon defaults are passed through to AppUtils. The tap action lists are built fresh
 * on every call from one reset entry plus the list from AppListProvider.
 */
package ru.norrirel.flycontrolcenter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.android.fcclauncher.allapps.AppListProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.R;

/**
 * Settings helpers of the old config screens: the global widget defaults live in the default
 * preferences, bitmaps and widget removal are AppUtils'.
 */
public class SettingsUtil {

    /**
     * Every getter and setter goes through the same default preferences file, so a value saved
     * from one screen is seen by any other that reads it here.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Each getter returns its fallback until a value is saved: black background, white primary
     * text, light grey secondary text, alpha 0 and size 24.
     */
    public static int getDefaultWidgetBackgroundColor(Context context) { return prefs(context).getInt("widget_default_background_color", Color.BLACK); }
    public static int getDefaultWidgetPrimaryTextColor(Context context) { return prefs(context).getInt("widget_default_primary_text_color", Color.WHITE); }
    public static int getDefaultWidgetSecondaryTextColor(Context context) { return prefs(context).getInt("widget_default_secondary_text_color", Color.LTGRAY); }
    public static int getDefaultWidgetAlpha(Context context) { return prefs(context).getInt("widget_default_alpha", 0); }
    public static int getDefaultWidgetPrimaryTextSize(Context context) { return prefs(context).getInt("widget_default_primary_text_size", 24); }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getter called right after sees the new value.
     */
    public static void setDefaultWidgetBackgroundColor(Context context, int v) { prefs(context).edit().putInt("widget_default_background_color", v).apply(); }
    public static void setDefaultWidgetPrimaryTextColor(Context context, int v) { prefs(context).edit().putInt("widget_default_primary_text_color", v).apply(); }
    public static void setDefaultWidgetSecondaryTextColor(Context context, int v) { prefs(context).edit().putInt("widget_default_secondary_text_color", v).apply(); }
    public static void setDefaultWidgetAlpha(Context context, int v) { prefs(context).edit().putInt("widget_default_alpha", v).apply(); }
    public static void setDefaultWidgetPrimaryTextSize(Context context, int v) { prefs(context).edit().putInt("widget_default_primary_text_size", v).apply(); }

    // The unprefixed names are the same defaults.
    public static int getWidgetBackgroundColor(Context context) { return getDefaultWidgetBackgroundColor(context); }
    public static int getWidgetPrimaryTextColor(Context context) { return getDefaultWidgetPrimaryTextColor(context); }
    public static int getWidgetSecondaryTextColor(Context context) { return getDefaultWidgetSecondaryTextColor(context); }
    public static int getSecondaryTextColor(Context context) { return getDefaultWidgetSecondaryTextColor(context); }
    public static int getWidgetAlpha(Context context) { return getDefaultWidgetAlpha(context); }
    public static void setWidgetBackgroundColor(Context context, int v) { setDefaultWidgetBackgroundColor(context, v); }
    public static void setWidgetPrimaryTextColor(Context context, int v) { setDefaultWidgetPrimaryTextColor(context, v); }
    public static void setWidgetSecondaryTextColor(Context context, int v) { setDefaultWidgetSecondaryTextColor(context, v); }
    public static void setWidgetAlpha(Context context, int v) { setDefaultWidgetAlpha(context, v); }
    public static void setWidgetPrimaryTextSize(Context context, int v) { setDefaultWidgetPrimaryTextSize(context, v); }

    /**
     * Bitmaps are saved and loaded by name through AppUtils. loadBitmapFromFile and
     * saveBitmapToFile below do the same thing.
     */
    public static Bitmap loadBitmap(Context context, String name) { return AppUtils.loadBitmap(context, name); }
    public static void saveBitmap(Context context, Bitmap bitmap, String name) { AppUtils.saveBitmap(context, bitmap, name); }
    /**
     * deleteWidget and removeWidget make the same AppUtils.removeWidget call.
     */
    public static void deleteWidget(Context context, int appWidgetId) { AppUtils.removeWidget(context, appWidgetId); }
    public static void removeWidget(Context context, int appWidgetId) { AppUtils.removeWidget(context, appWidgetId); }
    /**
     * A short toast from a string resource, while showMessage shows a long toast from plain text.
     */
    public static void showToast(Context context, int resId) { Toast.makeText(context, resId, Toast.LENGTH_SHORT).show(); }

    // The tap actions offered by the old trip screens, under each screen's own names: the widget
    // actions first (the trip reset, then those of the other app pickers), then the launcher apps.
    private static String[] clickActions(Context context, boolean labels) {
        // Position 0 is always the trip reset: its label comes from a string resource, and its key
        // is "#reset_trip". A key array and a label array from two separate calls line up by index
        // only when both getAppList calls list the apps in the same order.
        List<String> actions = new ArrayList<>(Collections.singletonList(labels ? context.getString(R.string.action_reset_trip) : "#reset_trip"));
        actions.addAll(Arrays.asList(AppListProvider.getAppList(context, labels, true)));
        // A new array is built on each call, so a caller can change it without affecting the
        // others.
        return actions.toArray(new String[0]);
    }
    /**
     * These nine methods produce just two lists: keys (labels false) and display labels (labels
     * true).
     */
    public static String[] getAppOnClickKeys(Context context) { return clickActions(context, false); }
    public static String[] getAppOnClickLabels(Context context) { return clickActions(context, true); }
    public static String[] getAppOnClickValues(Context context) { return clickActions(context, false); }
    public static String[] getAppOnClickNames(Context context) { return clickActions(context, true); }
    public static String[] getAppOnClickTitles(Context context) { return clickActions(context, true); }
    public static String[] getClickActionValues(Context context) { return clickActions(context, false); }
    public static String[] getClickActionNames(Context context) { return clickActions(context, true); }
    public static String[] getWidgetActionValues(Context context) { return clickActions(context, false); }
    public static String[] getWidgetActionTitles(Context context) { return clickActions(context, true); }

    // Icon settings of VoiceWidget_Config.
    public static int getDefaultWidgetIconSize(Context context) { return AppUtils.getDefaultIconSizeDp(context); }
    /**
     * Returns the saved icon colour, or AppUtils' default colour filter when none is saved.
     */
    public static int getDefaultWidgetIconColor(Context context) { return prefs(context).getInt("widget_default_icon_color", AppUtils.getDefaultIconColorFilter(context)); }
    public static void setDefaultWidgetIconColor(Context context, int v) { prefs(context).edit().putInt("widget_default_icon_color", v).apply(); }
    public static boolean getDefaultApplyIconColor(Context context) { return AppUtils.getDefaultApplyIconColor(context); }
    /**
     * Both margins are a fixed 4 and are not stored in preferences.
     */
    public static int getDefaultIconToTextMargin(Context context) { return 4; }
    public static int getDefaultIconToSideMargin(Context context) { return 4; }
    /**
     * Copies to a mutable ARGB_8888 bitmap, so the copy can be changed while the bitmap passed in
     * stays as it was.
     */
    public static Bitmap prepareBitmapForTint(Bitmap bitmap) { return bitmap.copy(Bitmap.Config.ARGB_8888, true); }
    public static Bitmap tintBitmap(Bitmap bitmap, int color) { return AppUtils.tintBitmap(bitmap, true, color); }
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) { return AppUtils.scaleBitmap(bitmap, size); }
    public static Bitmap loadBitmapFromFile(Context context, String name) { return AppUtils.loadBitmap(context, name); }
    public static void saveBitmapToFile(Context context, Bitmap bitmap, String name) { AppUtils.saveBitmap(context, bitmap, name); }
    public static void showMessage(Context context, String text) { Toast.makeText(context, text, Toast.LENGTH_LONG).show(); }

    /**
     * The package and name arrays match by index: entry 0 pairs the "#none" key with the "-"
     * label.
     */
    public static String[] getNaviAppPackages(Context context) { return new String[] {"#none", "com.google.android.apps.maps", "com.waze", "ru.yandex.yandexnavi"}; }
    public static String[] getNaviAppNames(Context context) { return new String[] {"-", "Google Maps", "Waze", "Yandex Navi"}; }
}
