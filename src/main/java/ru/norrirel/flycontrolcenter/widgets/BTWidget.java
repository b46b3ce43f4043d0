/*
 * Draws the Bluetooth widget's icon, label and colours for each bound widget id, following the
 * Bluetooth state number that FCC_Service supplies. applyBtState posts its drawing work to
 * FCC_Service.backgroundWidgetHandler. loadIconsAndColors runs on backgroundHandler2, where it
 * reloads the four shared state bitmaps and the per-widget colour maps from "widget_pref". Those
 * maps are static and replaced whole, so every BTWidget instance reads the same data. Lifecycle
 * callbacks such as update, relayout, reset and value change either redraw with
 * FCC_Service.bluetoothState or reload the maps. Remote widgets are pushed through
 * FCC_Service.appWidgetManager.partiallyUpdateAppWidget.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.android.fcclauncher.Launcher;

import java.util.List;
import java.util.Map;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import app.util.AppUtils;

public class BTWidget extends FccWidget {

    /**
     * This starts as null, unlike the other maps, so a null value means loadIconsAndColors has not
     * finished yet. onLabelChanged and applyBtState check it to trigger a load.
     */
    static volatile Map<Integer, Integer> iconColorFilterMap;
    /**
     * The colour maps are keyed by widget id and declared volatile, because they are written on
     * backgroundHandler2 and read on the widget handler thread.
     */
    static volatile Map<Integer, Integer> activeTextColorMap = new ArrayMap<>();
    static volatile Map<Integer, Integer> inactiveTextColorMap = new ArrayMap<>();
    /**
     * A widget id whose value here is not Boolean.TRUE never gets an icon tint. Missing ids count
     * the same way, because get returns null.
     */
    static volatile Map<Integer, Boolean> applyIconColorMap = new ArrayMap<>();
    /**
     * Each bitmap is shared by every BTWidget instance and widget id, and loadIconsAndColors
     * replaces it.
     */
    static Bitmap iconOffBitmap;
    static Bitmap iconOnBitmap;
    static Bitmap iconSearchingBitmap;
    static Bitmap iconConnectedBitmap;
    static volatile Map<Integer, Integer> inactiveIconColorFilterMap = new ArrayMap<>();
    /**
     * Holds the last label written by any branch. getDefaultPrimaryText also returns it, so all BT
     * widgets share one default label.
     */
    static String btDeviceName = "-";

    public BTWidget() {
        setWidgetClass(getClass());
        setAutofitAllowed(false);

        // Initialisation uses the application context, since the no-argument constructor has no
        // context of its own.
        initNewWidget(FlyNormalApplication.getAppContext());

        Log.d(getClass().getSimpleName(), "BTWidget init => applyBtState");
    }

    /**
     * Sets the label and colours for one widget from a candidate name. Null, "<unknown ssid>",
     * "0x" and empty names give a blank label with inactive colours. Any other name is shown with
     * active colours. For remote widgets it sends its own partial update, separate from the
     * caller's RemoteViews.
     */
    private void applyDeviceName(Context context, String deviceName, Integer widgetId) {
        if (widgetId == null)
            return;

        try {
            // The rejected values are the same set that case 5 of applyBtState checks against
            // FCC_Service.btDeviceName.
            if (deviceName != null && !deviceName.equals("<unknown ssid>")
                    && !deviceName.equals("0x") && !deviceName.equals("")) {

                if (Launcher.debugLogging)
                    Log.d(getClass().getSimpleName(), "setBtDeviceName 2 widgetID = " + widgetId + ", btDeviceName = " + deviceName);

                RemoteViews remoteViews = null;

                // remoteViews stays null for a widget that isRemoteWidget rejects, and the setters
                // below receive that null as is.
                if (isRemoteWidget(context, widgetId))
                    remoteViews = getRemoteViews(context, widgetId);

                // The regex removes at most one leading and one trailing double quote. For
                // example, "\"Car Kit\"" becomes "Car Kit", and a name with inner quotes keeps
                // them.
                btDeviceName = deviceName.replaceAll("^\"|\"$", "");

                setTextForWidget(context, remoteViews, widgetId, btDeviceName, false, false);

                if (activeTextColorMap != null && activeTextColorMap.containsKey(widgetId)) {
                    setTextColorForWidget(context, remoteViews, widgetId, activeTextColorMap.get(widgetId), false);
                }

                // Boolean.TRUE.equals treats a missing entry as false, so widgets with no loaded
                // settings get no tint.
                if (applyIconColorMap != null && Boolean.TRUE.equals(applyIconColorMap.get(widgetId)))
                    setIconColorFilter(context, remoteViews, widgetId, iconColorFilterMap.get(widgetId), false);

                // Only remote widgets are pushed. For other widgets the setters act on the found
                // view.
                if (isRemoteWidget(context, widgetId))
                    FCC_Service.appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);

            } else {
                if (Launcher.debugLogging)
                    Log.d(getClass().getSimpleName(), "setBtDeviceName 1 widgetID = " + widgetId + ", btDeviceName = " + deviceName);

                RemoteViews remoteViews = null;
                if (isRemoteWidget(context, widgetId))
                    remoteViews = getRemoteViews(context, widgetId);

                btDeviceName = "";
                setTextForWidget(context, remoteViews, widgetId, "", false, false);

                if (inactiveTextColorMap != null && inactiveTextColorMap.containsKey(widgetId)) {
                    setTextColorForWidget(context, remoteViews, widgetId, inactiveTextColorMap.get(widgetId), false);
                }

                if (applyIconColorMap != null && Boolean.TRUE.equals(applyIconColorMap.get(widgetId)))
                    setIconColorFilter(context, remoteViews, widgetId, inactiveIconColorFilterMap.get(widgetId), false);

                if (isRemoteWidget(context, widgetId))
                    FCC_Service.appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so one bad widget id does not stop a caller's
            // loop.
            e.printStackTrace();
        }

    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences pref, int widgetID) {
        return btDeviceName;
    }

    @Override
    public Boolean getDefaultPrimaryTextEditable() {
        return true;
    }

    @Override
    public Integer getDefaultPrimarySizeLand() {
        return 15;
    }

    @Override
    public Integer getDefaultPrimarySizePort() {
        return 10;
    }

    @Override
    public Boolean getDefaultShowSecondary() {
        return false;
    }

    @Override
    public Boolean getDefaultShowPrimary() {
        return true;
    }

    @Override
    public String getDefaultStyleName() {
        return "widget_iconwidget_text_bottom";
    }

    @Override
    public Integer getDefaultIconSize() {
        return 60;
    }

    @Override
    public void onLabelChanged(Context context, String label) {
        // The label is applied only if the local id list is non-null, but the loop below covers
        // the remote ids.
        List<Integer> localWidgetIds = getLocalWidgetIds(context);
        if (localWidgetIds == null)
            return;

        if (label == null)
            return;

        // The load is posted to another handler, so the maps may still be null or stale while the
        // loop below runs.
        if (iconColorFilterMap == null)
            loadIconsAndColors();

        List<Integer> remoteWidgetIds = getRemoteWidgetIds(context);
        if (remoteWidgetIds == null)
            return;

        for (Integer widgetId : remoteWidgetIds) {
            applyDeviceName(context, label, widgetId);
        }
    }

    @Override
    public void onWidgetUpdateDone(Context context, int widgetID) {
        super.onWidgetUpdateDone(context, widgetID);

        Log.d(getClass().getSimpleName(), "onWidgetUpdateDone => applyBtState, widgetID => " + widgetID);

        // The current service state is re-applied after a base update, so the Bluetooth icon and
        // label are redrawn on top of the base result.
        applyBtState(context, FCC_Service.bluetoothState, widgetID);
    }

    @Override
    public void onWidgetRelayoutDone(Context context, int widgetID) {
        super.onWidgetRelayoutDone(context, widgetID);

        Log.d(getClass().getSimpleName(), "onWidgetUpdateDone => applyBtState, widgetID => " + widgetID + ", btState = " + FCC_Service.bluetoothState);

        // Relayout redraws the same way as an update, using FCC_Service.bluetoothState at the time
        // of the call.
        applyBtState(context, FCC_Service.bluetoothState, widgetID);
    }

    @Override
    public String getOriginalIconFilename(int widgetID) {
        // For example, widget id 7 gives "widget_bt_icon_off_7". loadIconsAndColors, by contrast,
        // loads the off bitmap under the bare prefix shared by all widgets.
        return "widget_bt_icon_off_" + widgetID;
    }

    @Override
    public void onUpdateAndRelayoutWidgetById(Context context, int widgetId) {
        // Ids that are not in the remote list are ignored entirely, and the base refresh is
        // skipped for them.
        if (getRemoteWidgetIds(context) == null || !getRemoteWidgetIds(context).contains(widgetId))
            return;

        super.onUpdateAndRelayoutWidgetById(context, widgetId);

        // The reload runs after the base refresh, so the colour maps follow the current set of
        // remote widget ids and their saved preferences.
        loadIconsAndColors();
    }

    @Override
    public void updateThisWidgetIds(Context context, boolean updateHomescreenLayout) {
        super.updateThisWidgetIds(context, updateHomescreenLayout);

        loadIconsAndColors();
    }

    @Override
    public void onResetAllWidgetIds(Context context, Integer widgetID) {
        super.onResetAllWidgetIds(context, widgetID);

        loadIconsAndColors();
    }

    @Override
    public void onWidgetValueChanged(final Context context, final Integer mode) {
        super.onWidgetValueChanged(context, mode);

        loadIconsAndColors();
    }

    @Override
    public String getDefaultAppOnClick() {
        // A new BT widget's tap action defaults to "#btaction_enable". BTWidget_Config instead
        // falls back to "#none" when the preference is missing.
        return "#btaction_enable";
    }

    @Override
    public void onWidgetPostUpdate(Context context, int btWidgetState) {
        // The int parameter is taken as the Bluetooth state and applied unchanged to every remote
        // widget.
        Log.d(getClass().getSimpleName(), "onBtDeviceNameUpdated applyBtState => " + btWidgetState);

        List<Integer> remoteWidgetIds = getRemoteWidgetIds(context);
        if (remoteWidgetIds == null)
            return;

        for (Integer widgetId : remoteWidgetIds) {
            // The application context is used instead of the context passed in, matching the one
            // loadIconsAndColors uses.
            applyBtState(FlyNormalApplication.getAppContext(), btWidgetState, widgetId);
        }
    }

    @Override
    public void onInitListenerDone(Context context) {
        // Colours and bitmaps are loaded once listeners are ready, before any state has to be
        // drawn.
        loadIconsAndColors();
    }

    /**
     * Redraws one widget for a state number on FCC_Service.backgroundWidgetHandler. If that
     * handler is null, nothing is drawn. Each case picks a bitmap and may set a label and active
     * or inactive colours. It then sends a single partial update for remote widgets.
     */
    public void applyBtState(final Context context, final int btWidgetState, final int widgetID) {
        // The load is only started here, on a different handler. It may not be finished when the
        // runnable below reads the bitmaps and maps.
        if (iconColorFilterMap == null)
            loadIconsAndColors();

        Handler handler = FCC_Service.backgroundWidgetHandler;
        if (handler == null)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {

                // A fresh RemoteViews is built for the widget's current layout on each post. A
                // state number no case matches therefore pushes an empty partial update for remote
                // widgets.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context, widgetID));

                Log.d(getClass().getSimpleName(), "applyBtState btWidgetState = " + btWidgetState);

                try {
                    switch (btWidgetState) {
                        // State -1 only swaps in the off bitmap. It leaves the label and colours
                        // as they were.
                        case -1:
                            applyIconSettings(context, remoteViews, findWidgetView(context, widgetID), widgetID, getWidgetPreferences(context),
                                    isRemoteWidget(context, widgetID), true, getDefaultIconSize(), iconOffBitmap);
                            break;
                        // Bluetooth disabled
                        case 0:
                        // State 0 and BluetoothAdapter.STATE_OFF share this branch.
                        case BluetoothAdapter.STATE_OFF:
                            Log.d(getClass().getSimpleName(), "applyBtState BT_DISABLED widgetID = " + widgetID +
                                    ", mBtIconOffMap = " + iconOffBitmap);
                            // Passing null makes applyDeviceName blank the label, apply inactive
                            // colours and push its own update. The lines below then overwrite the
                            // label with the off text.
                            applyDeviceName(context, null, widgetID);
                            applyIconSettings(context, remoteViews, findWidgetView(context, widgetID), widgetID, getWidgetPreferences(context),
                                    isRemoteWidget(context, widgetID), true, getDefaultIconSize(), iconOffBitmap);
                            // Storing the off text in btDeviceName also makes it the default
                            // primary text for every BT widget.
                            btDeviceName = context.getString(R.string.textBTOFF);
                            setTextForWidget(context, remoteViews, widgetID, btDeviceName, false, false);

                            if (inactiveTextColorMap != null && inactiveTextColorMap.containsKey(widgetID)) {
                                setTextColorForWidget(context, remoteViews, widgetID, inactiveTextColorMap.get(widgetID), false);
                            }

                            // The tint needs both the per-widget flag and an entry in the inactive
                            // tint map. If either is missing, the icon keeps its previous tint.
                            if (applyIconColorMap != null && Boolean.TRUE.equals(applyIconColorMap.get(widgetID)))
                                if (inactiveIconColorFilterMap != null && inactiveIconColorFilterMap.containsKey(widgetID))
                                    setIconColorFilter(context, remoteViews, widgetID, inactiveIconColorFilterMap.get(widgetID), false);

                            Log.d(getClass().getSimpleName(), "applyBtState BT_DISABLED widgetID = " + widgetID + " - DONE");
                            break;
                        // Bluetooth enabled
                        case 1:
                        // State 1 and BluetoothAdapter.STATE_ON share this branch.
                        case BluetoothAdapter.STATE_ON:
                            Log.d(getClass().getSimpleName(), "applyBtState BT_ENABLED widgetID = " + widgetID);

                            applyIconSettings(context, remoteViews, findWidgetView(context, widgetID), widgetID, getWidgetPreferences(context),
                                    isRemoteWidget(context, widgetID), true, getDefaultIconSize(), iconOnBitmap);

                            // The on-text goes through applyDeviceName, which strips quotes and
                            // stores it in btDeviceName. It also sends a separate partial update
                            // with this label.
                            applyDeviceName(context, context.getString(R.string.textBTOn), widgetID);

                            if (activeTextColorMap != null && activeTextColorMap.containsKey(widgetID)) {
                                setTextColorForWidget(context, remoteViews, widgetID, activeTextColorMap.get(widgetID), false);
                            }

                            if (applyIconColorMap != null && Boolean.TRUE.equals(applyIconColorMap.get(widgetID)))
                                if (iconColorFilterMap != null && iconColorFilterMap.containsKey(widgetID))
                                    setIconColorFilter(context, remoteViews, widgetID, iconColorFilterMap.get(widgetID), false);

                            break;
                        // State 7 shows the searching bitmap with the inactive tint and leaves the
                        // label unchanged.
                        case 7:
                            applyIconSettings(context, remoteViews, findWidgetView(context, widgetID), widgetID, getWidgetPreferences(context),
                                    isRemoteWidget(context, widgetID), true, getDefaultIconSize(), iconSearchingBitmap);

                            if (applyIconColorMap != null && Boolean.TRUE.equals(applyIconColorMap.get(widgetID)))
                                if (inactiveIconColorFilterMap != null && inactiveIconColorFilterMap.containsKey(widgetID))
                                    setIconColorFilter(context, remoteViews, widgetID, inactiveIconColorFilterMap.get(widgetID), false);

                            break;
                        // State 4 shows the connected bitmap with the active tint and leaves the
                        // label unchanged.
                        case 4:
                            applyIconSettings(context, remoteViews, findWidgetView(context, widgetID), widgetID, getWidgetPreferences(context),
                                    isRemoteWidget(context, widgetID), true, getDefaultIconSize(), iconConnectedBitmap);

                            if (applyIconColorMap != null && Boolean.TRUE.equals(applyIconColorMap.get(widgetID)))
                                if (iconColorFilterMap != null && iconColorFilterMap.containsKey(widgetID))
                                    setIconColorFilter(context, remoteViews, widgetID, iconColorFilterMap.get(widgetID), false);

                            break;
                        // State 3 also uses the searching bitmap, but with active colours and a
                        // label taken from a literal string resource id.
                        case 3:
                            applyIconSettings(context, remoteViews, findWidgetView(context, widgetID), widgetID, getWidgetPreferences(context),
                                    isRemoteWidget(context, widgetID), true, getDefaultIconSize(), iconSearchingBitmap);

                            applyDeviceName(context, context.getString(2131822036), widgetID);

                            if (activeTextColorMap != null && activeTextColorMap.containsKey(widgetID)) {
                                setTextColorForWidget(context, remoteViews, widgetID, activeTextColorMap.get(widgetID), false);
                            }

                            if (applyIconColorMap != null && Boolean.TRUE.equals(applyIconColorMap.get(widgetID)))
                                if (iconColorFilterMap != null && iconColorFilterMap.containsKey(widgetID))
                                    setIconColorFilter(context, remoteViews, widgetID, iconColorFilterMap.get(widgetID), false);

                            break;
                        // State 8 uses the off bitmap with inactive colours and a label taken from
                        // a literal string resource id. That label is also stored in btDeviceName.
                        case 8:
                            applyIconSettings(context, remoteViews, findWidgetView(context, widgetID), widgetID, getWidgetPreferences(context),
                                    isRemoteWidget(context, widgetID), true, getDefaultIconSize(), iconOffBitmap);

                            if (inactiveTextColorMap != null && inactiveTextColorMap.containsKey(widgetID)) {
                                setTextColorForWidget(context, remoteViews, widgetID, inactiveTextColorMap.get(widgetID), false);
                            }

                            btDeviceName = context.getString(2131822034);
                            setTextForWidget(context, remoteViews, widgetID, btDeviceName, false, false);

                            if (applyIconColorMap != null && Boolean.TRUE.equals(applyIconColorMap.get(widgetID)))
                                if (inactiveIconColorFilterMap != null && inactiveIconColorFilterMap.containsKey(widgetID))
                                    setIconColorFilter(context, remoteViews, widgetID, inactiveIconColorFilterMap.get(widgetID), false);

                            break;
                        // State 5 shows the connected bitmap with the connected device's name when
                        // the service has one. If it has none, it tries the top paired device.
                        case 5:
                            // When the service has no name, the paired device list is refreshed
                            // first. applyDeviceName then shows the top paired device, or a blank
                            // label if that name is rejected.
                            if (FCC_Service.btDeviceName == null) {
                                FCC_Service.checkTopPairedBtDevices(context);
                                String topBtDeviceName = FCC_Service.getTopPairedBtDeviceName();
                                applyDeviceName(context, topBtDeviceName, widgetID);
                            }

                            // This re-checks the service field, not the top paired name. If the
                            // service name is still missing or rejected, the label is cleared here
                            // after any name applyDeviceName just drew.
                            if (FCC_Service.btDeviceName == null || FCC_Service.btDeviceName.equals("<unknown ssid>")
                                    || FCC_Service.btDeviceName.equals("0x") || FCC_Service.btDeviceName.equals("")) {
                                btDeviceName = "";
                                setTextForWidget(context, remoteViews, widgetID, "", false, false);

                                if (inactiveTextColorMap != null && inactiveTextColorMap.containsKey(widgetID)) {
                                    setTextColorForWidget(context, remoteViews, widgetID, inactiveTextColorMap.get(widgetID), false);
                                }

                                if (applyIconColorMap != null && Boolean.TRUE.equals(applyIconColorMap.get(widgetID)))
                                    if (iconColorFilterMap != null && iconColorFilterMap.containsKey(widgetID))
                                        setIconColorFilter(context, remoteViews, widgetID, iconColorFilterMap.get(widgetID), false);

                            } else {
                                // The same quote stripping as applyDeviceName applies here. For
                                // example, "\"Phone\"" is shown as "Phone".
                                btDeviceName = FCC_Service.btDeviceName.replaceAll("^\"|\"$", "");
                                setTextForWidget(context, remoteViews, widgetID, btDeviceName, false, false);

                                if (inactiveTextColorMap != null && inactiveTextColorMap.containsKey(widgetID)) {
                                    setTextColorForWidget(context, remoteViews, widgetID, activeTextColorMap.get(widgetID), false);
                                }

                                if (applyIconColorMap != null && Boolean.TRUE.equals(applyIconColorMap.get(widgetID)))
                                    if (iconColorFilterMap != null && iconColorFilterMap.containsKey(widgetID))
                                        setIconColorFilter(context, remoteViews, widgetID, iconColorFilterMap.get(widgetID), false);

                            }

                            // In this state the icon is applied after the text changes, unlike the
                            // other cases.
                            applyIconSettings(context, remoteViews, findWidgetView(context, widgetID), widgetID, getWidgetPreferences(context),
                                    isRemoteWidget(context, widgetID), true, getDefaultIconSize(), iconConnectedBitmap);
                            break;
                    }

                    // This one partial update carries everything set on remoteViews in the chosen
                    // branch. Local widgets were changed in place, so they skip it.
                    if (isRemoteWidget(context, widgetID))
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(widgetID, remoteViews);


                } catch (Exception e) {
                    // Exceptions are printed so that a failing widget does not end the runnable
                    // with an uncaught error.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads the four state bitmaps and the five per-widget maps on
     * FCC_Service.backgroundHandler2. If that handler is null, it returns without loading.
     */
    public void loadIconsAndColors() {

        Handler handler = FCC_Service.backgroundHandler2;
        if (handler == null)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = FlyNormalApplication.getAppContext();

                // This is the same "widget_pref" file that BTWidget_Config reads.
                SharedPreferences sp = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                // New maps are filled completely and only then assigned to the static fields.
                // Readers on other threads therefore see either the old maps or the new ones,
                // never a half-filled one.
                Map<Integer, Integer> newIconColorFilterMap = new ArrayMap<>();
                Map<Integer, Integer> newInactiveIconColorFilterMap = new ArrayMap<>();
                Map<Integer, Integer> newActiveTextColorMap = new ArrayMap<>();
                Map<Integer, Integer> newInactiveTextColorMap = new ArrayMap<>();
                Map<Integer, Boolean> newApplyIconColorMap = new ArrayMap<>();

                // A saved bitmap under the bare prefix takes precedence. If none loads, the
                // bundled default drawable is converted instead.
                iconOffBitmap = AppUtils.loadBitmap(context, "widget_bt_icon_off_");
                if (iconOffBitmap == null)
                    iconOffBitmap = AppUtils.drawableToBitmap(context.getDrawable(R.drawable.ic_widget_icon_bt_default));

                iconOnBitmap = AppUtils.loadBitmap(context, "widget_bt_icon_on_");
                if (iconOnBitmap == null)
                    iconOnBitmap = AppUtils.drawableToBitmap(context.getDrawable(R.drawable.ic_widget_icon_bt_on_default));

                iconSearchingBitmap = AppUtils.loadBitmap(context, "widget_bt_icon_searching_");
                if (iconSearchingBitmap == null)
                    iconSearchingBitmap = AppUtils.drawableToBitmap(context.getDrawable(R.drawable.ic_widget_icon_bt_searching_default));

                iconConnectedBitmap = AppUtils.loadBitmap(context, "widget_bt_icon_connected_");
                if (iconConnectedBitmap == null)
                    iconConnectedBitmap = AppUtils.drawableToBitmap(context.getDrawable(R.drawable.ic_fcc_bt_connected_device));

                // Only remote widget ids get entries. For any other id, containsKey is false and
                // the flag lookup is null, so no colours or tint are applied.
                List<Integer> widgetIds = getRemoteWidgetIds(context);

                if (widgetIds != null && widgetIds.size() > 0) {
                    for (int widgetID : widgetIds) {

                        // Keys end in the widget id. For example, widget 42 reads
                        // "widget_bt_icon_color_filter_42", which defaults to
                        // AppUtils.getActiveColor.
                        newIconColorFilterMap.put(widgetID,
                                sp.getInt("widget_bt_icon_color_filter_" + widgetID, AppUtils.getActiveColor(context)));

                        // The inactive icon tint and inactive text colour both default to the
                        // white colour resource.
                        newInactiveIconColorFilterMap.put(widgetID,
                                sp.getInt("widget_bt_icon_inactive_color_filter_" + widgetID,
                                        ContextCompat.getColor(context, R.color.white)));

                        newActiveTextColorMap.put(widgetID,
                                sp.getInt("widget_bt_active_text_color_" + widgetID, AppUtils.getActiveColor(context)));

                        newInactiveTextColorMap.put(widgetID,
                                sp.getInt("widget_bt_inactive_text_color_" + widgetID,
                                        ContextCompat.getColor(context, R.color.white)));

                        // Tinting is on by default, so an id with no saved flag is tinted.
                        newApplyIconColorMap.put(widgetID,
                                sp.getBoolean("widget_apply_icon_color_" + widgetID, true));

                        Log.d(getClass().getSimpleName(), "mBtChangeIconColorMap => " + sp.getBoolean("widget_apply_icon_color_" + widgetID, true) +
                                ", widgetID => " + widgetID);

                    }

                }

                // Each assignment is a volatile write, so threads reading these fields afterwards
                // see the new maps.
                iconColorFilterMap = newIconColorFilterMap;
                inactiveIconColorFilterMap = newInactiveIconColorFilterMap;
                activeTextColorMap = newActiveTextColorMap;
                inactiveTextColorMap = newInactiveTextColorMap;
                applyIconColorMap = newApplyIconColorMap;
            }
        });
    }

}
