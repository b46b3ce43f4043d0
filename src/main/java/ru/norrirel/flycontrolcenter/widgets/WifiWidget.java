/*
 * Shows the Wi-Fi signal level and network name on home-screen widgets. A signal level from
 * onWidgetIdUpdated or onWidgetRelayoutDone goes to applyWifiState, which runs on
 * FCC_Service.backgroundWidgetHandler. There it picks one of five bitmaps, applies per-widget text
 * and icon colors, and sends a partial update for remote widgets. reloadIconsAndColors rebuilds
 * those bitmaps and color maps from "widget_pref" on backgroundHandler2 after settings, id or
 * layout changes. onUnitChanged recolors and retitles every widget for a given SSID. All this
 * state is static, so every instance shares it.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import com.android.fcclauncher.Launcher;

import java.util.List;
import java.util.Map;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

/**
 * Class WifiWidget
 *  This class displays the Wi-Fi status widget
 */
public class WifiWidget extends FccWidget {

    /**
     * Icons for signal levels 4 down to 1 plus the off state; null until reloadIconsAndColors has
     * run, then either a saved custom bitmap or the bundled drawable.
     */
    static Bitmap wifiIconSignal4;
    static Bitmap wifiIconSignal3;
    static Bitmap wifiIconSignal2;
    static Bitmap wifiIconSignal1;
    static Bitmap wifiIconSignalOff;
    /**
     * Per-widget active icon tint. It starts null, and callers treat null as "icons and colors
     * never loaded", so it is the one map that has no initial value.
     */
    static volatile Map<Integer, Integer> wifiIconActiveColorMap;
    static volatile Map<Integer, Integer> wifiInactiveIconColorMap = new ArrayMap<>();
    static volatile Map<Integer, Integer> primaryTextColorMap = new ArrayMap<>();
    static volatile Map<Integer, Integer> inactiveTextColorMap = new ArrayMap<>();
    /**
     * Has an entry, always true, only for ids whose "widget_apply_icon_color_" preference is true
     * (missing counts as true); no entry means the icon is not tinted.
     */
    static volatile Map<Integer, Boolean> wifiChangeIconColorMap = new ArrayMap<>();
    /**
     * Level handled by the latest applyWifiState run; -1 before the first one.
     */
    static int lastWifiState = -1;
    /**
     * Unquoted SSID shown as primary text; "-" until a connection read or onUnitChanged replaces
     * it.
     */
    static String currentSsid = "-";

    public WifiWidget() {
        setWidgetClass(this.getClass());
        setAutofitAllowed(false);
        // Initialised with the application context, so no Activity context is held.
        initNewWidget(FlyNormalApplication.getAppContext());
        Log.d(getClass().getSimpleName(), "WifiWidget init");
    }

    @Override
    public Integer getDefaultIconSize() {
        // Passed to applyIconSettings by every applyWifiState case.
        return 60;
    }

    /**
     * Queues a redraw of one widget for a signal level; if backgroundWidgetHandler is not ready
     * the request is dropped. -1 and 0 show the off icon and inactive colors, 1 to 4 show that
     * level's icon with the SSID and primary colors. Any other value, such as the 5 that
     * onWidgetRelayoutDone uses when reading fails, matches no case: the views are left unchanged
     * but still sent and lastWifiState is recorded.
     */
    public void applyWifiState(final Context context, final int wifiState, final int widgetId) {
        if(FCC_Service.backgroundWidgetHandler == null) {
            return;
        }

        FCC_Service.backgroundWidgetHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reload is only queued on backgroundHandler2 and not awaited, so this run
                    // continues with whatever bitmaps and maps are already set.
                    if(wifiIconActiveColorMap == null) {
                        reloadIconsAndColors();
                    }
                    RemoteViews views = getRemoteViews(context, widgetId);

                    // wifiState carries the signal level 1..4; -1 and 0 show the "off" icon
                    switch (wifiState) {
                        case -1:
                        case 0:
                            // With null data onUnitChanged only repeats the load check and
                            // returns; it does not touch the text.
                            onUnitChanged(context, null);
                            applyIconSettings(context, views, findWidgetView(context, widgetId), widgetId, getWidgetPreferences(context), isRemoteWidget(context, widgetId), true, getDefaultIconSize(), wifiIconSignalOff);
                            if (inactiveTextColorMap != null && inactiveTextColorMap.containsKey(widgetId)) {
                                setTextColorForWidget(context, views, widgetId, inactiveTextColorMap.get(widgetId), false);
                            }
                            // Tinting needs both an inactive color and the apply flag for this id;
                            // otherwise a null filter is passed.
                            if (wifiInactiveIconColorMap != null && wifiInactiveIconColorMap.containsKey(widgetId) && wifiChangeIconColorMap != null && wifiChangeIconColorMap.containsKey(widgetId)) {
                                setIconColorFilter(context, views, widgetId, wifiInactiveIconColorMap.get(widgetId), false);
                            } else {
                                setIconColorFilter(context, views, widgetId, null, false);
                            }
                            break;
                        case 1:
                            applyIconSettings(context, views, findWidgetView(context, widgetId), widgetId, getWidgetPreferences(context), isRemoteWidget(context, widgetId), true, getDefaultIconSize(), wifiIconSignal1);
                            if (primaryTextColorMap != null && primaryTextColorMap.containsKey(widgetId)) {
                                setTextColorForWidget(context, views, widgetId, primaryTextColorMap.get(widgetId), false);
                            }
                            if (wifiIconActiveColorMap != null && wifiIconActiveColorMap.containsKey(widgetId) && wifiChangeIconColorMap != null && wifiChangeIconColorMap.containsKey(widgetId)) {
                                setIconColorFilter(context, views, widgetId, wifiIconActiveColorMap.get(widgetId), false);
                            } else {
                                setIconColorFilter(context, views, widgetId, null, false);
                            }

                            // Only connected levels write the SSID; the off case keeps whatever
                            // text was there.
                            setTextForWidget(context, views, widgetId, currentSsid, false, false);
                            break;
                        case 2:

                            applyIconSettings(context, views, findWidgetView(context, widgetId), widgetId, getWidgetPreferences(context), isRemoteWidget(context, widgetId), true, getDefaultIconSize(), wifiIconSignal2);
                            if (primaryTextColorMap != null && primaryTextColorMap.containsKey(widgetId)) {
                                setTextColorForWidget(context, views, widgetId, primaryTextColorMap.get(widgetId), false);
                            }
                            if (wifiIconActiveColorMap != null && wifiIconActiveColorMap.containsKey(widgetId) && wifiChangeIconColorMap != null && wifiChangeIconColorMap.containsKey(widgetId)) {
                                setIconColorFilter(context, views, widgetId, wifiIconActiveColorMap.get(widgetId), false);
                            } else {
                                setIconColorFilter(context, views, widgetId, null, false);
                            }

                            setTextForWidget(context, views, widgetId, currentSsid, false, false);
                            break;
                        case 3:
                            applyIconSettings(context, views, findWidgetView(context, widgetId), widgetId, getWidgetPreferences(context), isRemoteWidget(context, widgetId), true, getDefaultIconSize(), wifiIconSignal3);
                            if (primaryTextColorMap != null && primaryTextColorMap.containsKey(widgetId)) {
                                setTextColorForWidget(context, views, widgetId, primaryTextColorMap.get(widgetId), false);
                            }
                            if (wifiIconActiveColorMap != null && wifiIconActiveColorMap.containsKey(widgetId) && wifiChangeIconColorMap != null && wifiChangeIconColorMap.containsKey(widgetId)) {
                                setIconColorFilter(context, views, widgetId, wifiIconActiveColorMap.get(widgetId), false);
                            } else {
                                setIconColorFilter(context, views, widgetId, null, false);
                            }

                            setTextForWidget(context, views, widgetId, currentSsid, false, false);
                            break;
                        case 4:
                            applyIconSettings(context, views, findWidgetView(context, widgetId), widgetId, getWidgetPreferences(context), isRemoteWidget(context, widgetId), true, getDefaultIconSize(), wifiIconSignal4);
                            if (primaryTextColorMap != null && primaryTextColorMap.containsKey(widgetId)) {
                                setTextColorForWidget(context, views, widgetId, primaryTextColorMap.get(widgetId), false);
                            }
                            // Unlike levels 1 to 3, this case has no else branch, so without a
                            // color entry setIconColorFilter is not called and the current filter
                            // stays.
                            if (Launcher.debugLogging) {
                                Log.d(getClass().getSimpleName(), "applyWifiState => 4, widgetID => " + widgetId + ", " +
                                        "mWifiIconActiveColorMap = " + (wifiIconActiveColorMap != null && wifiIconActiveColorMap.containsKey(widgetId)) + ", " +
                                        "mWifiChangeIconColorMap = " + wifiChangeIconColorMap.containsKey(widgetId));
                            }
                            if (wifiIconActiveColorMap != null && wifiIconActiveColorMap.containsKey(widgetId) && wifiChangeIconColorMap != null && wifiChangeIconColorMap.containsKey(widgetId)) {
                                if (Launcher.debugLogging) {
                                    Log.d(getClass().getSimpleName(), "applyWifiState => 4, widgetID => " + widgetId + ", " +
                                            "mWifiChangeIconColorMap = " + wifiChangeIconColorMap.containsKey(widgetId) + ", " +
                                            "color = " + wifiIconActiveColorMap.get(widgetId));
                                }
                                setIconColorFilter(context, views, widgetId, wifiIconActiveColorMap.get(widgetId), false);
                            }

                            setTextForWidget(context, views, widgetId, currentSsid, false, false);
                            break;
                    }
                    // Set even when wifiState matched no case.
                    lastWifiState = wifiState;

                    // Only remote widgets are pushed through appWidgetManager here.
                    if(isRemoteWidget(context, widgetId)) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSettingsChanged(Context context) {
        reloadIconsAndColors();
    }

    /**
     * Rebuilds all per-widget colors and the five icons for every current widget id on
     * backgroundHandler2. Each map is filled as a new one and only then replaces the old one.
     * Readers still check containsKey, since an id may have no entry.
     */
    public void reloadIconsAndColors() {
        // Without the handler nothing loads and wifiIconActiveColorMap stays null, so the next
        // applyWifiState or onUnitChanged call tries again.
        if(FCC_Service.backgroundHandler2 == null) {
            return;
        }
        FCC_Service.backgroundHandler2.post(new Runnable() {
            @Override
            public void run() {
                Context context = FlyNormalApplication.getAppContext();
                SharedPreferences sharedPreferences = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                Map<Integer, Integer> activeIconColors = new ArrayMap<>();
                Map<Integer, Integer> inactiveIconColors = new ArrayMap<>();
                Map<Integer, Integer> primaryTextColors = new ArrayMap<>();
                Map<Integer, Integer> inactiveTextColors = new ArrayMap<>();
                Map<Integer, Boolean> changeIconColors = new ArrayMap<>();
                // Ids are read once; a widget added later gets no map entries until the next
                // reload.
                List<Integer> widgetIds = getRemoteWidgetIds(context);
                // The stored file name has no widget id appended, so all widgets share one bitmap
                // per level; the bundled drawable is used when no file loads.
                wifiIconSignal4 = AppUtils.loadBitmap(context, "widget_wifi_icon_signal_4_");
                if(wifiIconSignal4 == null) {
                    wifiIconSignal4 = AppUtils.drawableToBitmap(context.getDrawable(R.drawable.wifi_signed_4));
                }
                wifiIconSignal3 = AppUtils.loadBitmap(context, "widget_wifi_icon_signal_3_");
                if(wifiIconSignal3 == null) {
                    wifiIconSignal3 = AppUtils.drawableToBitmap(context.getDrawable(R.drawable.wifi_signed_3));
                }
                wifiIconSignal2 = AppUtils.loadBitmap(context, "widget_wifi_icon_signal_2_");
                if(wifiIconSignal2 == null) {
                    wifiIconSignal2 = AppUtils.drawableToBitmap(context.getDrawable(R.drawable.wifi_signed_2));
                }
                wifiIconSignal1 = AppUtils.loadBitmap(context, "widget_wifi_icon_signal_1_");
                if(wifiIconSignal1 == null) {
                    wifiIconSignal1 = AppUtils.drawableToBitmap(context.getDrawable(R.drawable.wifi_signed_1));
                }
                wifiIconSignalOff = AppUtils.loadBitmap(context, "widget_wifi_icon_signal_off_");
                if(wifiIconSignalOff == null) {
                    wifiIconSignalOff = AppUtils.drawableToBitmap(context.getDrawable(R.drawable.wifi_signed_off));
                }

                if (widgetIds != null) {
                    for (int id : widgetIds) {
                        // Active icon and primary text fall back to
                        // AppUtils.getDefaultColorFilter, while the two inactive colors fall back
                        // to colorAccent.
                        activeIconColors.put(id, sharedPreferences.getInt("widget_icon_color_filter_" + id, AppUtils.getDefaultColorFilter(context)));
                        inactiveIconColors.put(id, sharedPreferences.getInt("widget_wifi_icon_inactive_color_filter_" + id, ContextCompat.getColor(context, R.color.colorAccent)));
                        primaryTextColors.put(id, sharedPreferences.getInt("widget_color_primary_text_" + id, AppUtils.getDefaultColorFilter(context)));
                        inactiveTextColors.put(id, sharedPreferences.getInt("widget_wifi_inactive_text_color_" + id, ContextCompat.getColor(context, R.color.colorAccent)));
                        // Example: for id 12 with "widget_apply_icon_color_12" saved as false
                        // there is no entry, so applyWifiState passes a null filter for that
                        // widget.
                        if (sharedPreferences.getBoolean("widget_apply_icon_color_" + id, true)) {
                            changeIconColors.put(id, true);
                        }
                    }
                }
                // The new maps are swapped in only after they are complete. wifiIconActiveColorMap
                // goes last because its being non-null is what marks the data as loaded.
                wifiInactiveIconColorMap = inactiveIconColors;
                primaryTextColorMap = primaryTextColors;
                inactiveTextColorMap = inactiveTextColors;
                wifiChangeIconColorMap = changeIconColors;
                wifiIconActiveColorMap = activeIconColors;
            }
        });
    }

    @Override
    public void onResetAllWidgetIds(Context context, Integer widgetId) {
        super.onResetAllWidgetIds(context,widgetId);
        // The reload is queued after the base class has handled the reset.
        reloadIconsAndColors();
    }

    @Override
    public void onWidgetRemove(Context context, Integer widgetId) {
        super.onWidgetRemove(context,widgetId);
        // Rebuilding drops the removed id, since only current remote ids are read.
        reloadIconsAndColors();
    }

    @Override
    public void updateThisWidgetIds(Context context, boolean updateLayout) {
        super.updateThisWidgetIds(context,updateLayout);
        reloadIconsAndColors();
    }

    /**
     * Nothing is done here; the Wi-Fi state is applied from onWidgetRelayoutDone and
     * onWidgetIdUpdated.
     */
    @Override
    public void onWidgetUpdateDone(Context context, int widgetId) {
    }

    /**
     * Reads the live connection on backgroundHandler2, maps RSSI to a level 0 to 4, then draws
     * this widget and retitles all widgets with the SSID.
     */
    @Override
    public void onWidgetRelayoutDone(final Context context, final int widgetId) {
        super.onWidgetRelayoutDone(context, widgetId);

        if(FCC_Service.backgroundHandler2 == null) {
            return;
        }

        FCC_Service.backgroundHandler2.post(new Runnable() {
            @Override
            public void run() {
                // 5 lies outside 0 to 4, so if reading the connection fails applyWifiState's
                // switch matches no case.
                int signalStrength = 5;

                if(FCC_Service.wifiManager == null) {
                    // The WifiManager is cached in the shared service field so later calls reuse
                    // it.
                    FCC_Service.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                }
                try {
                    WifiInfo wifiInfo = FCC_Service.wifiManager.getConnectionInfo();
                    // With 5 levels the result is 0 to 4, and 0 shows the off icon.
                    signalStrength = WifiManager.calculateSignalLevel(wifiInfo.getRssi(),5);
                    currentSsid = wifiInfo.getSSID();
                    if(currentSsid != null) {
                        // Removes one leading and one trailing quote: "\"HomeNet\"" becomes
                        // HomeNet.
                        currentSsid = currentSsid.replaceAll("^\"|\"$", "");
                    }
                } catch (Exception ignored) { }

                // applyWifiState posts to a different handler, so onUnitChanged on the next line
                // may recolor the widgets before the icon is set.
                applyWifiState(context, signalStrength, widgetId);
                onUnitChanged(context, currentSsid);
            }
        });
    }

    @Override
    public void onUpdateAndRelayoutWidgetById(Context context, int widgetId) {
        // Only widgets in the remote id list are handled; any other id is ignored.
        if(getRemoteWidgetIds(context) == null || !getRemoteWidgetIds(context).contains(widgetId)) {
            return;
        }

        super.onUpdateAndRelayoutWidgetById(context, widgetId);
        // Both the reload and the relayout runnable go to backgroundHandler2, which runs posts in
        // order, so the colors are rebuilt before the relayout reads them.
        reloadIconsAndColors();
        onWidgetRelayoutDone(context, widgetId);
    }

    @Override
    public Integer getDefaultPrimarySizeLand() { return 15; }

    @Override
    public Integer getDefaultPrimarySizePort() { return 10; }

    @Override
    public String getOriginalIconFilename(int widgetId) {
        // Per-widget name, for example widget_wifi_icon_signal_4_7 for id 7.
        return "widget_wifi_icon_signal_4_" + widgetId;
    }

    @Override
    public Boolean getDefaultShowPrimary() { return true; }

    @Override
    public Boolean getDefaultShowSecondary() { return false; }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences preferences, int widgetId) {
        // Gives "-" until an SSID is known.
        return currentSsid;
    }

    @Override
    public Boolean getDefaultPrimaryTextEditable() {
        return true;
    }

    @Override
    public String getDefaultStyleName() {
        return "widget_iconwidget_text_bottom";
    }

    @Override
    public String getDefaultAppOnClick() {return "#wifiaction_enable";}

    /**
     * Applies an SSID reported from outside to every remote widget. null data only triggers the
     * load check. "<unknown ssid>", "0x" and "" switch every widget to inactive colors without
     * changing its text. Any other value is unquoted and written as text with the primary and
     * active colors.
     */
    @Override
    public void onUnitChanged(Context context, String data) {
        if(wifiIconActiveColorMap == null) {
            reloadIconsAndColors();
        }
        if (data == null) {
            return;
        }

        try {
            if (data.equals("<unknown ssid>") || data.equals("0x") || data.equals("")) {
                List<Integer> widgetIds = getRemoteWidgetIds(context);
                if (widgetIds != null) {
                    for (int id : widgetIds) {
                        // For widgets that are not remote, views stays null and the set calls
                        // receive null.
                        RemoteViews views = null;
                        if(isRemoteWidget(context, id)) {
                            views = getRemoteViews(context, id);
                        }
                        // Unlike the other map reads, this one does not check containsKey, so a
                        // missing id passes null as the color.
                        setTextColorForWidget(context, views, id, inactiveTextColorMap.get(id), false);
                        if (wifiInactiveIconColorMap != null && wifiInactiveIconColorMap.containsKey(id) && wifiChangeIconColorMap != null && wifiChangeIconColorMap.containsKey(id)) {
                            setIconColorFilter(context, views, id, wifiInactiveIconColorMap.get(id), false);
                        } else {
                            setIconColorFilter(context, views, id, null, false);
                        }

                        if (isRemoteWidget(context, id)) {
                            FCC_Service.appWidgetManager.partiallyUpdateAppWidget(id, views);
                        }
                    }
                }
                return;
            }

            List<Integer> widgetIds = getRemoteWidgetIds(context);
            // Strips one surrounding pair of quotes, as the connection read does.
            String ssid = data.replaceAll("^\"|\"$", "");

            if (widgetIds != null) {
                for (int id : widgetIds) {
                    RemoteViews views = null;
                    if(isRemoteWidget(context, id)) {
                        views = getRemoteViews(context, id);
                    }
                    setTextForWidget(context, views, id, ssid, false, false);
                    if (primaryTextColorMap != null && primaryTextColorMap.containsKey(id)) {
                        setTextColorForWidget(context, views, id, primaryTextColorMap.get(id), false);
                    }
                    if (wifiIconActiveColorMap != null && wifiIconActiveColorMap.containsKey(id) && wifiChangeIconColorMap != null && wifiChangeIconColorMap.containsKey(id)) {
                        setIconColorFilter(context, views, id, wifiIconActiveColorMap.get(id), false);
                    } else {
                        setIconColorFilter(context, views, id, null, false);
                    }

                    if (isRemoteWidget(context, id)) {
                    FCC_Service.appWidgetManager.partiallyUpdateAppWidget(id, views);
                    }
                }
                // currentSsid changes only when an id list exists, after every widget is updated.
                currentSsid = ssid;
            }
        } catch (Exception ignored) {
            // Errors are printed and the rest of the widgets in the loop are skipped.
            ignored.printStackTrace();
        }
    }

    @Override
    public void onWidgetIdUpdated(Context context, int wifiState) {
        Log.d(getClass().getSimpleName(), "onWifiStateUpdated wifiState => " + wifiState);
        List<Integer> widgetIds = getRemoteWidgetIds(context);
        // Reloads when maps are missing or still empty while widgets exist; for example, the empty
        // initial map with ids [12] gives size 0 with one id, so a reload is queued.
        if(primaryTextColorMap == null || (primaryTextColorMap.size() == 0 && widgetIds != null && widgetIds.size() > 0)) {
            reloadIconsAndColors();
        }

        if (widgetIds != null) {
            for (int id : widgetIds) {
                Log.d(getClass().getSimpleName(), "onWifiStateUpdated wifiState => " + wifiState);
                // Each call posts its own runnable, so the widgets are redrawn one by one on
                // backgroundWidgetHandler.
                applyWifiState(FlyNormalApplication.getAppContext(), wifiState, id);
            }
        }
    }
}
