/*
 * Drives a widget that shows up to five trip values in a vertical or horizontal layout, with each
 * slot's content chosen per widget in the "widget_pref" preferences under
 * tripwidget_type_N_<widgetId>. updateThisWidgetIds reads those keys, rewriting legacy "#..."
 * values into text_inside_* keys, hides slots set to none and publishes five static id-to-key maps
 * under the class lock. onRelayoutRequested then posts work to FCC_Service.backgroundWidgetHandler
 * that turns each key into display text through valueForTextInside and writes it into the slot's
 * value view. The maps must exist before a relayout does anything, which is why refreshWidgetData
 * calls the two in that order and the relayout returns early while slotTypes5 is null.
 * applyIconSettings and applyTextSettings style the five icon, value and title views from
 * per-widget preferences.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.android.fcclauncher.Launcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

// Виджет поездки с пятью настраиваемыми значениями
public class TripCombined extends FccWidget {

    /**
     * Registers the concrete class with the base and turns autofit off, both as allowed and as
     * default, before initNewWidget runs with the application context, so both flags are already
     * set during initialization.
     */
    public TripCombined() {
        setWidgetClass(getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);
        initNewWidget(FlyNormalApplication.getAppContext());
    }



    /**
     * Fixed default icon margin handed to the base class; the other getDefault* overrides further
     * down supply this widget's remaining size and visibility defaults the same way.
     */
    @Override
    public Integer getDefaultIconMargin() {
        return 50;
    }

    @Override
    public String getDefaultAppOnClick() {
        return "#reset_trip";
    }

    /**
     * The widget-wide text-inside key is the fixed "text_inside_tripcombined"; what each slot
     * shows is chosen separately by the tripwidget_type_N keys read in updateThisWidgetIds.
     */
    @Override
    public String getDefaultTextInside(Context context) {
        return "text_inside_tripcombined";
    }

    /**
     * Lets the base reset its own text first, then resets the font on all ten text views of this
     * layout, the five slot value views and the five title views, passing null as the font
     * argument each time.
     */
    @Override
    public void animateWidgetTextReset(Context context, View view, int widgetId) {
        super.animateWidgetTextReset(context, view, widgetId);
        UtilsWidgets.setTextFontUniversal(context, R.id.text_view_primary_speed, null, view, false, widgetId);
        UtilsWidgets.setTextFontUniversal(context, R.id.text_view_primary_temperature, null, view, false, widgetId);
        UtilsWidgets.setTextFontUniversal(context, R.id.text_view_compass_bearing, null, view, false, widgetId);
        UtilsWidgets.setTextFontUniversal(context, R.id.text_view_primary_satellite, null, view, false, widgetId);
        UtilsWidgets.setTextFontUniversal(context, R.id.text_view_primary_neighbour, null, view, false, widgetId);
        UtilsWidgets.setTextFontUniversal(context, R.id.text_view_before_speed, null, view, false, widgetId);
        UtilsWidgets.setTextFontUniversal(context, R.id.text_view_before_temperature, null, view, false, widgetId);
        UtilsWidgets.setTextFontUniversal(context, R.id.text_view_before_compass, null, view, false, widgetId);
        UtilsWidgets.setTextFontUniversal(context, R.id.text_view_before_satellite, null, view, false, widgetId);
        UtilsWidgets.setTextFontUniversal(context, R.id.text_view_before_neighbour, null, view, false, widgetId);
    }

    /**
     * Returns the vertical layout for every widget id; the style-dependent choice is made in
     * getDefaultLayoutId.
     */
    @Override
    public int getDefaultLayoutRes(Context context, int widgetId) {
        return R.layout.widget_tripcombined_vertical;
    }
    
    /**
     * Only the exact name "tripwidget_horizontal" selects the horizontal layout; any other name
     * falls back to vertical. styleName must not be null, because equals is called on it.
     */
    public int layoutForStyle(Context context, String styleName) {
        if (styleName.equals("tripwidget_horizontal"))
            return R.layout.widget_tripcombined_horizontal;
        return R.layout.widget_tripcombined_vertical;
    }

    /**
     * Reads widget_style_name_<widgetId> from "widget_pref"; a widget without a stored style name
     * gets the vertical layout, and the supplied default keeps the argument non-null for
     * layoutForStyle.
     */
    @Override
    public int getDefaultLayoutId(Context context, int widgetId) {
        return layoutForStyle(context, context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getString("widget_style_name_" + widgetId, ""));
    }

    /**
     * Per-slot maps from widget id to the text_inside_* key chosen for that slot, slotTypes1 for
     * slot 1 up to slotTypes5 for slot 5. They are static, so every instance reads the same maps;
     * updateThisWidgetIds replaces all five together and the posted relayout reads them under the
     * same TripCombined.class lock.
     */
    static Map<Integer, String> slotTypes1;
    static Map<Integer, String> slotTypes2;
    static Map<Integer, String> slotTypes3;
    static Map<Integer, String> slotTypes4;
    static Map<Integer, String> slotTypes5;
    /**
     * Gates the verbose Log.d calls in applyIconSettings; it starts false and nothing in this
     * class sets it.
     */
    private boolean debugLogs = false;

    // определяем view по 1-5 номеру
    public static int viewIdForSlot(int num) {
        // Maps slot number 1..5 to that slot's value view and returns -1 for anything else. The
        // view ids keep their layout names whatever the slot displays, so slot 1's value lands in
        // text_view_primary_speed even when it holds trip distance, and slot 3 writes into the
        // compass view.
        switch (num) {
            case 1: return R.id.text_view_primary_speed;
            case 2: return R.id.text_view_primary_temperature;
            case 3: return R.id.text_view_compass_bearing;
            case 4: return R.id.text_view_primary_satellite;
            case 5: return R.id.text_view_primary_neighbour;
            default: return -1;
        }
    }
    
    /**
     * Rebuilds the slot configuration for every remotely hosted instance: each widget's five
     * tripwidget_type_N keys are migrated when needed, read with per-slot defaults, used to show
     * or hide the slot containers, and collected into fresh maps that replace the static ones at
     * the end. onRelayoutRequested depends on those maps, so a change to a slot setting reaches
     * the displayed values only after this has run.
     */
    @Override
    public void updateThisWidgetIds(Context context, boolean needWidgetUpdate) {
        super.updateThisWidgetIds(context, needWidgetUpdate);
        final SharedPreferences sharedPref = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        // The maps are rebuilt on every call, so widgets removed since the last call drop out.
        // Until this first runs the fields are null, and onRelayoutRequested reads them.
        // New maps are filled here and published together under the class lock at the end.
        final Map<Integer, String> types1 = new HashMap<>();
        final Map<Integer, String> types2 = new HashMap<>();
        final Map<Integer, String> types3 = new HashMap<>();
        final Map<Integer, String> types4 = new HashMap<>();
        final Map<Integer, String> types5 = new HashMap<>();


        // Only ids from getRemoteWidgetIds enter the maps; an id the relayout visits that is not
        // among them is skipped by its containsKey checks.
        final List<Integer> remoteWidgetIds = getRemoteWidgetIds(context);


        // With a null or empty list the loop is skipped and five empty maps are still published,
        // so the relayout finds nothing to write instead of keeping entries for widgets no longer
        // reported.
        if (remoteWidgetIds != null && remoteWidgetIds.size() > 0) {
            // One try covers the whole loop: an exception for one widget ends processing of it and
            // of every later id, while the entries already collected are still published below.
            try {
                for (int widgetId : remoteWidgetIds) {
                    // старые значения вида "#trip_time" переводим в ключи text_inside_*
                    if (sharedPref.getString("tripwidget_type_1"+"_" + widgetId, "text_inside_none").contains("#"))
                        sharedPref.edit().putString("tripwidget_type_1"+"_" + widgetId, toTextInsideKey(sharedPref.getString("tripwidget_type_1"+"_" + widgetId, "text_inside_none"))).apply();
                    // The check uses "text_inside_none" as its default, which contains no "#", so
                    // a slot with nothing stored is left unwritten and picks up its own default in
                    // the reads below; only stored legacy values are rewritten, for example
                    // "#trip_av_speed" becomes "text_inside_trip_average_speed".
                    if (sharedPref.getString("tripwidget_type_2"+"_" + widgetId, "text_inside_none").contains("#"))
                        sharedPref.edit().putString("tripwidget_type_2"+"_" + widgetId, toTextInsideKey(sharedPref.getString("tripwidget_type_2"+"_" + widgetId, "text_inside_none"))).apply();
                    if (sharedPref.getString("tripwidget_type_3"+"_" + widgetId, "text_inside_none").contains("#"))
                        sharedPref.edit().putString("tripwidget_type_3"+"_" + widgetId, toTextInsideKey(sharedPref.getString("tripwidget_type_3"+"_" + widgetId, "text_inside_none"))).apply();
                    if (sharedPref.getString("tripwidget_type_4"+"_" + widgetId, "text_inside_none").contains("#"))
                        sharedPref.edit().putString("tripwidget_type_4"+"_" + widgetId, toTextInsideKey(sharedPref.getString("tripwidget_type_4"+"_" + widgetId, "text_inside_none"))).apply();
                    if (sharedPref.getString("tripwidget_type_5"+"_" + widgetId, "text_inside_none").contains("#"))
                        sharedPref.edit().putString("tripwidget_type_5"+"_" + widgetId, toTextInsideKey(sharedPref.getString("tripwidget_type_5"+"_" + widgetId, "text_inside_none"))).apply();
                    
                    // These reads follow the migration writes; apply() updates the in-memory
                    // preferences before returning, so the converted keys are already visible
                    // here. An unset slot 1, 2 or 3 defaults to trip distance, trip time and last
                    // parking respectively.
                    types1.put(widgetId, sharedPref.getString("tripwidget_type_1"+"_" + widgetId, "text_inside_trip_distance"));
                    types2.put(widgetId, sharedPref.getString("tripwidget_type_2"+"_" + widgetId, "text_inside_trip_time"));
                    types3.put(widgetId, sharedPref.getString("tripwidget_type_3"+"_" + widgetId, "text_inside_parking_last"));
                    // Slots 4 and 5 default to none, so a widget with no stored settings shows
                    // three slots and hides the last two.
                    types4.put(widgetId, sharedPref.getString("tripwidget_type_4"+"_" + widgetId, "text_inside_none"));
                    types5.put(widgetId, sharedPref.getString("tripwidget_type_5"+"_" + widgetId, "text_inside_none"));

                    // A slot whose key is "text_inside_none" has its whole container layout_slot_N
                    // set to GONE, and any other key sets it VISIBLE again, so turning a slot back
                    // on needs no extra step. get cannot return null here because this id was just
                    // put into all five maps.
                    if (types1.get(widgetId).equals("text_inside_none"))
                        UtilsWidgets.setViewVisibilityUniversal(context, R.id.layout_slot_1, View.GONE, getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
                    else
                        UtilsWidgets.setViewVisibilityUniversal(context, R.id.layout_slot_1, View.VISIBLE, getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);

                    if (types2.get(widgetId).equals("text_inside_none"))
                        UtilsWidgets.setViewVisibilityUniversal(context, R.id.layout_slot_2, View.GONE, getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
                    else
                        UtilsWidgets.setViewVisibilityUniversal(context, R.id.layout_slot_2, View.VISIBLE, getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);

                    if (types3.get(widgetId).equals("text_inside_none"))
                        UtilsWidgets.setViewVisibilityUniversal(context, R.id.layout_slot_3, View.GONE, getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
                    else
                        UtilsWidgets.setViewVisibilityUniversal(context, R.id.layout_slot_3, View.VISIBLE, getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);

                    if (types4.get(widgetId).equals("text_inside_none"))
                        UtilsWidgets.setViewVisibilityUniversal(context, R.id.layout_slot_4, View.GONE, getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
                    else
                        UtilsWidgets.setViewVisibilityUniversal(context, R.id.layout_slot_4, View.VISIBLE, getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);

                    if (types5.get(widgetId).equals("text_inside_none"))
                        UtilsWidgets.setViewVisibilityUniversal(context, R.id.layout_slot_5, View.GONE, getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);
                    else
                        UtilsWidgets.setViewVisibilityUniversal(context, R.id.layout_slot_5, View.VISIBLE, getRemoteViews(context, widgetId), findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true);

                }
            } catch (Exception e) {
                // Failures are only printed; the method still goes on to publish whatever maps
                // were built.
                e.printStackTrace();
            }
        }
        // All five fields are assigned inside the lock the posted relayout holds, so a relayout
        // already running finishes with the old maps and the next one sees the new set as a whole.
        synchronized (TripCombined.class) {
            slotTypes1 = types1;
            slotTypes2 = types2;
            slotTypes3 = types3;
            slotTypes4 = types4;
            slotTypes5 = types5;
        }
    }

    /**
     * Schedules a text refresh of all five slots of every widget in tripCombinedWidgetIds on
     * FCC_Service.backgroundWidgetHandler and returns at once. It does nothing while that handler
     * is null or before updateThisWidgetIds has published the maps.
     */
    @Override
    public void onRelayoutRequested(final Context context) {
        final Handler backgroundWidgetHandler = FCC_Service.backgroundWidgetHandler;
        // slotTypes5 is the last of the five fields assigned in updateThisWidgetIds, so a non-null
        // slotTypes5 means that method has published its maps at least once.
        if (backgroundWidgetHandler == null || slotTypes5 == null) return;
        // The handler is copied into a local first, so the null check and the post use the same
        // handler even if the static field changes in between.
        backgroundWidgetHandler.post(new Runnable() { // do in background
            @Override
            public void run() {
                // The lock covers the whole pass, so the maps cannot be swapped mid-loop and each
                // widget is written from one consistent set of slot keys.
                synchronized (TripCombined.class) {
                // The id list is iterated rather than the map keys; an id missing from a map is
                // skipped by that slot's containsKey check.
                if (tripCombinedWidgetIds.size() > 0)
                for (int widgetId : tripCombinedWidgetIds) {
                    // пробегаем по найденным виджетам
                    if (slotTypes1.containsKey(widgetId)) {
                        String result = valueForTextInside(slotTypes1.get(widgetId));
                        // valueForTextInside returns "cancel" for a none slot, which
                        // updateThisWidgetIds has already hidden, and its text is left as it is.
                        // For example slot 4 at its default "text_inside_none" yields "cancel" and
                        // no write, while slot 1 at "text_inside_trip_distance" gets
                        // FCC_Service.tripDistanceText() written into text_view_primary_speed.
                        if (!result.equals("cancel"))
                            UtilsWidgets.setTextUniversal(context, viewIdForSlot(1), result,
                                    getRemoteViews(context, widgetId), findWidgetView(context, widgetId),
                                    isRemoteWidget(context, widgetId), widgetId, true, false);
                    }
                    if (slotTypes2.containsKey(widgetId)) {
                        // Slots 2 to 5 repeat the slot 1 step with their own map and view; each
                        // slot is checked on its own, so a missing entry in one map does not stop
                        // the others.
                        String result = valueForTextInside(slotTypes2.get(widgetId));
                        if (!result.equals("cancel"))
                            UtilsWidgets.setTextUniversal(context, viewIdForSlot(2), result,
                                    getRemoteViews(context, widgetId), findWidgetView(context, widgetId),
                                    isRemoteWidget(context, widgetId), widgetId, true, false);
                    }
                    if (slotTypes3.containsKey(widgetId)) {
                        String result = valueForTextInside(slotTypes3.get(widgetId));
                        if (!result.equals("cancel"))
                            UtilsWidgets.setTextUniversal(context, viewIdForSlot(3), result,
                                    getRemoteViews(context, widgetId), findWidgetView(context, widgetId),
                                    isRemoteWidget(context, widgetId), widgetId, true, false);
                    }
                    if (slotTypes4.containsKey(widgetId)) {
                        String result = valueForTextInside(slotTypes4.get(widgetId));
                        if (!result.equals("cancel"))
                            UtilsWidgets.setTextUniversal(context, viewIdForSlot(4), result,
                                    getRemoteViews(context, widgetId), findWidgetView(context, widgetId),
                                    isRemoteWidget(context, widgetId), widgetId, true, false);
                    }
                    if (slotTypes5.containsKey(widgetId)) {
                        String result = valueForTextInside(slotTypes5.get(widgetId));
                        if (!result.equals("cancel"))
                            UtilsWidgets.setTextUniversal(context, viewIdForSlot(5), result,
                                    getRemoteViews(context, widgetId), findWidgetView(context, widgetId),
                                    isRemoteWidget(context, widgetId), widgetId, true, false);

                    }


                }
                }
            }
        });

    }

    /**
     * Full refresh: rebuilds the slot maps and container visibility from preferences, passing
     * false so no base widget update is requested, then queues a value pass.
     */
    @Override
    public void refreshWidgetData(Context context) {
        // A relayout pushes the whole layout again: the slots' visibility and values follow it.
        updateThisWidgetIds(context, false);
        // Runs after the maps are rebuilt, so the queued pass already uses the new keys; in the
        // other order the slots would be filled from the previous settings until the next
        // relayout.
        onRelayoutRequested(context);
    }

    /**
     * Any trip distance change repaints every slot of every widget, not only slots showing the
     * distance, because onRelayoutRequested has no per-slot filter.
     */
    @Override
    public void onTripDistanceUpdated(Context context, String value) {
        // Sent on every location fix and on #reset_trip.
        super.onTripDistanceUpdated(context, value);
        onRelayoutRequested(context);
    }

    /**
     * Same full repaint after the base handles the new last-parking value, which slots set to
     * text_inside_parking_last display.
     */
    @Override
    public void onParkingLastUpdated(Context context, String value) {
        super.onParkingLastUpdated(context, value);
        onRelayoutRequested(context);
    }

    /**
     * Converts a slot key into the text to display, accepting both current text_inside_* keys and
     * several legacy "#..." keys, so a value that has not been migrated yet still renders. The
     * result is a live value from a static field or an FCC_Service helper, a placeholder, or the
     * "cancel" sentinel meaning the view is left untouched.
     */
    public static String valueForTextInside (String mTextInside) {
        // A null key gives "--", the same text as an unknown key in the default branch below.
        if (mTextInside == null) return "--";
        switch (mTextInside) {
        case "text_inside_speedlimit":
            // Speed limit has two special values: 0 becomes "-" and -100 becomes "PREMIUM"; any
            // other number is printed as it is, so 60 gives "60".
            int sp = lastSpeedLimitValue;
            if (sp ==0) return "-"; else
                if (sp == -100) return "PREMIUM"; else
            return String.valueOf(sp);
        case "text_inside_trip_distance":
        case "#trip_distance":
            // Distance and average speed are formatted by FCC_Service helpers; trip time passes
            // FCC_Service.lastTripTime through formatDuration.
            return FCC_Service.tripDistanceText();
        case "text_inside_trip_time":
        case "#trip_time":
            return FCC_Service.formatDuration(FCC_Service.lastTripTime);
        case "text_inside_speed":
        case "#speedometer":
            // Already in the chosen unit (FCC_Service converts before onSpeedValueChanged).
            return String.valueOf(lastSpeedValue);
        case "text_inside_trip_average_speed":
        case "#trip_av_speed":
            return FCC_Service.tripAverageSpeedText();
        case "text_inside_parking_today":
        case "#parking_today":
            // Parking today reads parkingTimeLabel, while the parking-last keys further down read
            // tripTimeLabel; the two labels are separate fields.
            return FCC_Service.parkingTimeLabel;
        case "text_inside_direction":
            // Direction, degree, full direction, satellite and altitude keys return the static
            // last*Text fields as they stand, with no formatting here.
            return lastDirectionText;
        case "text_inside_direction_degrees":
            return lastDirectionDegreesText;
        case "text_inside_direction_full":
            return lastDirectionFullText;
        case "text_inside_none":
        case "#none":
            // Both none keys return the "cancel" sentinel that onRelayoutRequested checks before
            // writing.
            return "cancel";
        case "text_inside_satellite":
            return lastSatelliteText;
        case "text_inside_parking_last":
        case "#parking_trip":
        case "#parking_last":
            // Three keys land here, the current text_inside_parking_last and the legacy
            // #parking_trip and #parking_last, matching how toTextInsideKey folds both legacy
            // names into one key.
            return FCC_Service.tripTimeLabel;
        case "text_inside_altitude":
        case "#trip_altitude":
            return lastAltitudeText;
        // Any unrecognized key, including the widget-wide "text_inside_tripcombined", shows "--".
        default:
        return "--";
        }
    }

    /**
     * Translates a legacy "#..." slot value into its text_inside_* key by exact match, and the
     * argument must not be null. Anything unmatched becomes "text_inside_none", so an unknown
     * legacy value such as "#foo" migrates to a hidden slot; "#parking_last" and "#parking_trip"
     * both become "text_inside_parking_last". Direction, satellite and speed limit have no legacy
     * form here.
     */
    public static String toTextInsideKey (String textInsideKey) {
        // #trip_distance
        // text_inside_trip_distance
        if (textInsideKey.equals("#none")) return "text_inside_none"; else
            if (textInsideKey.equals("#trip_distance")) return "text_inside_trip_distance"; else
                if (textInsideKey.equals("#trip_time")) return "text_inside_trip_time"; else
                    if (textInsideKey.equals("#trip_av_speed")) return "text_inside_trip_average_speed"; else
                        if (textInsideKey.equals("#speedometer")) return"text_inside_speed"; else
                           if (textInsideKey.equals("#parking_last")) return"text_inside_parking_last"; else
                        if (textInsideKey.equals("#parking_trip")) return"text_inside_parking_last"; else
                    if (textInsideKey.equals("#parking_today")) return"text_inside_parking_today"; else
            if (textInsideKey.equals("#trip_altitude")) return"text_inside_altitude";
        else
        return "text_inside_none";// по умолчанию
    }

    /**
     * Draws the five slot icons into icon_text_inside_1..5. For each slot a stored custom bitmap
     * tripwidget_custom_icon_N_<widgetId> takes precedence; otherwise, when the value under
     * getIconPrefKey(widgetId) is non-zero, the built-in icon for the slot's current type from
     * getIconResForText is used; otherwise the view is left as it is. Every drawn icon is scaled
     * to one pixel size and tinted with one set of colour settings, and the method returns true on
     * every path.
     */
    @Override
    public boolean applyIconSettings(Context context, RemoteViews realRemoteViews, View mLayout, int widgetId, SharedPreferences sharedPref, boolean loadLayout, boolean mScreenOn, Integer defaultSizeDp, Bitmap forcedAppIconNotResized) {
        if (debugLogs)
            Log.d(this.getThisClass().getSimpleName(), "applyWidgetIconSettings, widgetId = " + widgetId + ", forcedAppIconNotResized = " + forcedAppIconNotResized + ", isRemote = " + loadLayout);

        // *** ICON SIZE AND COLOR
        int widgetIconSize = sharedPref.getInt("widget_icon_size_dp" + "_" + widgetId, defaultSizeDp == null ? AppUtils.getDefaultIconSizeDp(context) : defaultSizeDp);
        // With Launcher.multiScreenOrientation set, the port size key wins and falls back to the
        // value just read, so a stored general size of 30 with no port size keeps 30.
        if (Launcher.multiScreenOrientation) widgetIconSize = sharedPref.getInt("widget_icon_size_port_dp" + "_" + widgetId, widgetIconSize);
        // Converted to pixels once here; all five icons below reuse this size.
        widgetIconSize = AppUtils.dpToPx(context, widgetIconSize);
        boolean applyIconColor = sharedPref.getBoolean("widget_apply_icon_color" + "_" + widgetId, AppUtils.getDefaultApplyIconColor(context));
        // Colour flag and filter are read once and passed to tintBitmap for every icon, so whether
        // tinting happens is decided inside that call.
        int iconColor = sharedPref.getInt("widget_icon_color_filter" + "_" + widgetId, AppUtils.getDefaultIconColorFilter(context));

        // Slot 1 custom icon; a null result sends the slot to the built-in icon branch.
        Bitmap customIcon = AppUtils.loadBitmap(context, "tripwidget_custom_icon_1" + "_" + widgetId);

        if (customIcon != null) {
            Bitmap roundedCorners;
            roundedCorners = AppUtils.resizeBitmap(customIcon, widgetIconSize);
            roundedCorners = AppUtils.tintBitmap(roundedCorners, applyIconColor, iconColor);
            UtilsWidgets.setImageBitmapUniversal(context, R.id.icon_text_inside_1, roundedCorners, realRemoteViews, mLayout, loadLayout, widgetId, mScreenOn, false);
        } else
            if (sharedPref.getInt(getIconPrefKey(widgetId), 0) != 0) {// выбрана иконка в настройках
            // Reached only when no custom bitmap exists and the single getIconPrefKey(widgetId)
            // value is set; that one value gates the built-in icons of all five slots. This log
            // line is written regardless of debugLogs.
            Log.d("TripCombined", "getDefaultIconDrawableForTextInside => " + sharedPref.getString("tripwidget_type_1" + "_" + widgetId, "text_inside_trip_distance") + " =>> " + getIconResForText(sharedPref.getString("tripwidget_type_1" + "_" + widgetId, "text_inside_trip_distance")));

            Drawable ic;
            try {
                // The type is read with the same default updateThisWidgetIds uses for slot 1, so
                // an unset slot shows the trip distance icon; a failed lookup only leaves ic null.
                ic = ContextCompat.getDrawable(context, getIconResForText(sharedPref.getString("tripwidget_type_1" + "_" + widgetId, "text_inside_trip_distance")));
            } catch (Exception e) {
                e.printStackTrace();
                ic = null;
            }
            // Conversion, scaling, tinting and the view update share one try, so a failure here,
            // including one that follows a null ic, is printed, the slot keeps its previous image
            // and the later slots are still drawn.
            try {
                Bitmap roundedCorners;
                roundedCorners = AppUtils.resizeBitmap(AppUtils.drawableToBitmap(ic), widgetIconSize);
                roundedCorners = AppUtils.tintBitmap(roundedCorners, applyIconColor, iconColor);
                UtilsWidgets.setImageBitmapUniversal(context, R.id.icon_text_inside_1, roundedCorners, realRemoteViews, mLayout, loadLayout, widgetId, mScreenOn, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (debugLogs)
            Log.d(this.getThisClass().getSimpleName(), "applyWidgetIconSettings " + widgetId + " - 5, no drawable");



        // 2 иконка
        customIcon = AppUtils.loadBitmap(context, "tripwidget_custom_icon_2" + "_" + widgetId);
        // Slot 2 repeats the slot 1 order, custom bitmap first and then the built-in icon, with
        // its own bitmap key and icon view.
        if (customIcon != null) {
            Bitmap roundedCorners;
            roundedCorners = AppUtils.resizeBitmap(customIcon, widgetIconSize);
            roundedCorners = AppUtils.tintBitmap(roundedCorners, applyIconColor, iconColor);
            UtilsWidgets.setImageBitmapUniversal(context, R.id.icon_text_inside_2, roundedCorners, realRemoteViews, mLayout, loadLayout, widgetId, mScreenOn, false);
        } else
            if (sharedPref.getInt(getIconPrefKey(widgetId), 0) != 0) {// выбрана иконка в настройках
                Drawable ic;
                try {
                    // Default trip time matches slot 2's default in updateThisWidgetIds.
                    ic = ContextCompat.getDrawable(context, getIconResForText(sharedPref.getString("tripwidget_type_2" + "_" + widgetId, "text_inside_trip_time")));
                } catch (Exception e) {
                    e.printStackTrace();
                    ic = null;
                }
                try {
                    Bitmap roundedCorners;
                    roundedCorners = AppUtils.resizeBitmap(AppUtils.drawableToBitmap(ic), widgetIconSize);
                    roundedCorners = AppUtils.tintBitmap(roundedCorners, applyIconColor, iconColor);
                    UtilsWidgets.setImageBitmapUniversal(context, R.id.icon_text_inside_2, roundedCorners, realRemoteViews, mLayout, loadLayout, widgetId, mScreenOn, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (debugLogs)
            Log.d(this.getThisClass().getSimpleName(), "applyWidgetIconSettings " + widgetId + " - 5, no drawable");


        // 3 иконка
        customIcon = AppUtils.loadBitmap(context, "tripwidget_custom_icon_3" + "_" + widgetId);
        if (customIcon != null) {
            Bitmap roundedCorners;
            roundedCorners = AppUtils.resizeBitmap(customIcon, widgetIconSize);
            roundedCorners = AppUtils.tintBitmap(roundedCorners, applyIconColor, iconColor);
            UtilsWidgets.setImageBitmapUniversal(context, R.id.icon_text_inside_3, roundedCorners, realRemoteViews, mLayout, loadLayout, widgetId, mScreenOn, false);
        } else
            if (sharedPref.getInt(getIconPrefKey(widgetId), 0) != 0) {// выбрана иконка в настройках
                Drawable ic;
                try {
                    // Default last parking matches slot 3's default in updateThisWidgetIds.
                    ic = ContextCompat.getDrawable(context, getIconResForText(sharedPref.getString("tripwidget_type_3" + "_" + widgetId, "text_inside_parking_last")));
                } catch (Exception e) {
                    e.printStackTrace();
                    ic = null;
                }
                try {
                    Bitmap roundedCorners;
                    roundedCorners = AppUtils.resizeBitmap(AppUtils.drawableToBitmap(ic), widgetIconSize);
                    roundedCorners = AppUtils.tintBitmap(roundedCorners, applyIconColor, iconColor);
                    UtilsWidgets.setImageBitmapUniversal(context, R.id.icon_text_inside_3, roundedCorners, realRemoteViews, mLayout, loadLayout, widgetId, mScreenOn, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (debugLogs)
            Log.d(this.getThisClass().getSimpleName(), "applyWidgetIconSettings " + widgetId + " - 5, no drawable");


        // 4 иконка
        customIcon = AppUtils.loadBitmap(context, "tripwidget_custom_icon_4" + "_" + widgetId);
        // Slot 4 follows the same order with its own custom bitmap key and icon view.
        if (customIcon != null) {
            Bitmap roundedCorners;
            roundedCorners = AppUtils.resizeBitmap(customIcon, widgetIconSize);
            roundedCorners = AppUtils.tintBitmap(roundedCorners, applyIconColor, iconColor);
            UtilsWidgets.setImageBitmapUniversal(context, R.id.icon_text_inside_4, roundedCorners, realRemoteViews, mLayout, loadLayout, widgetId, mScreenOn, false);
        } else
            if (sharedPref.getInt(getIconPrefKey(widgetId), 0) != 0) {// выбрана иконка в настройках
                Drawable ic;
                try {
                    ic = ContextCompat.getDrawable(context, getIconResForText(sharedPref.getString("tripwidget_type_4" + "_" + widgetId, "")));
                } catch (Exception e) {
                    e.printStackTrace();
                    ic = null;
                }
                try {
                    Bitmap roundedCorners;
                    roundedCorners = AppUtils.resizeBitmap(AppUtils.drawableToBitmap(ic), widgetIconSize);
                    roundedCorners = AppUtils.tintBitmap(roundedCorners, applyIconColor, iconColor);
                    UtilsWidgets.setImageBitmapUniversal(context, R.id.icon_text_inside_4, roundedCorners, realRemoteViews, mLayout, loadLayout, widgetId, mScreenOn, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else  if (debugLogs)
            Log.d(this.getThisClass().getSimpleName(), "applyWidgetIconSettings " + widgetId + " - 5, no drawable");



        // 5 иконка
        customIcon = AppUtils.loadBitmap(context, "tripwidget_custom_icon_5" + "_" + widgetId);
        // Slot 5 follows the same order with its own custom bitmap key and icon view.
        if (customIcon != null) {
            Bitmap roundedCorners;
            roundedCorners = AppUtils.resizeBitmap(customIcon, widgetIconSize);
            roundedCorners = AppUtils.tintBitmap(roundedCorners, applyIconColor, iconColor);
            UtilsWidgets.setImageBitmapUniversal(context, R.id.icon_text_inside_5, roundedCorners, realRemoteViews, mLayout, loadLayout, widgetId, mScreenOn, false);
        } else
            if (sharedPref.getInt(getIconPrefKey(widgetId), 0) != 0) {// выбрана иконка в настройках
                Drawable ic;
                try {
                    ic = ContextCompat.getDrawable(context, getIconResForText(sharedPref.getString("tripwidget_type_5" + "_" + widgetId, "")));
                } catch (Exception e) {
                    e.printStackTrace();
                    ic = null;
                }
                try {
                    Bitmap roundedCorners;
                    roundedCorners = AppUtils.resizeBitmap(AppUtils.drawableToBitmap(ic), widgetIconSize);
                    roundedCorners = AppUtils.tintBitmap(roundedCorners, applyIconColor, iconColor);
                    UtilsWidgets.setImageBitmapUniversal(context, R.id.icon_text_inside_5, roundedCorners, realRemoteViews, mLayout, loadLayout, widgetId, mScreenOn, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else  if (debugLogs)
            Log.d(this.getThisClass().getSimpleName(), "applyWidgetIconSettings " + widgetId + " - 5, no drawable");

        // true is returned whether or not any icon was drawn.
        return true;
    }

    /**
     * Default icon size; the getters below give separate port and land defaults for value text (20
     * and 25) and title text (8 and 10).
     */
    @Override
    public Integer getDefaultIconSize() {
        return 25;
    }

    @Override
    public int getDefaultRightMargin() {
        return 10;
    }

    @Override
    public Integer getDefaultPrimarySizePort() {
        return 20;
    }

    @Override
    public Integer getDefaultPrimarySizeLand() {
        return 25;
    }

    @Override
    public Integer getDefaultSecondarySizePort() {
        return 8;
    }

    @Override
    public Integer getDefaultSecondarySizeLand() {
        return 10;
    }

    /**
     * Titles default to shown; applyTextSettings also overrides the stored title visibility
     * whenever it receives a non-null defaultShowSecondary.
     */
    @Override
    public Boolean getDefaultShowSecondary() {
        return true;
    }

    /**
     * Styles the five value views and five title views with one shared set of per-widget settings
     * (size, single-line, visibility, colour), then fills the titles from tripwidget_title_N and,
     * when asked and the screen is on, pushes realRemoteViews as a partial update. The slot values
     * themselves are not set here; onRelayoutRequested writes them.
     */
    @Override
    public void applyTextSettings(Context context, boolean loadLayout, RemoteViews realRemoteViews,
                                  View mLayout, int widgetId, SharedPreferences sharedPref, Integer defaultPrimarySizeDp, Integer defaultSecondarySizeDp,
                                  Boolean defaultShowSecondary, Integer defaultColor, boolean mScreenOn, boolean refreshWidgetContent) {
        // Null size defaults fall back to 25 and 10, the same numbers as the land defaults above.
        if (defaultPrimarySizeDp == null) defaultPrimarySizeDp = 25;
        if (defaultSecondarySizeDp == null) defaultSecondarySizeDp = 10;
        // Each colour uses the stored value first, then the caller's colour resource, then
        // text_color_light; defaultColor is a resource id resolved through ContextCompat.getColor.
        int mFontColor = sharedPref.getInt("widget_color_primary_text" + "_" + widgetId, ContextCompat.getColor(context, defaultColor != null ? defaultColor : R.color.text_color_light));
        int mSecondaryFontColor = sharedPref.getInt("widget_color_secondary_text" + "_" + widgetId, ContextCompat.getColor(context, defaultColor != null ? defaultColor : R.color.text_color_light));
        // A missing widget_style is read as -1 and passed to isIconStyle; the result becomes the
        // last fallback for showing value text.
        boolean defaultShowTextFromWidgetStyle = isIconStyle(sharedPref.getInt("widget_style" + "_" + widgetId, -1));
        // Value text visibility: the explicit widget_show_primary_text key, else its _by_default
        // key, else the style-derived value.
        boolean mShowText = sharedPref.getBoolean("widget_show_primary_text" + "_" + widgetId, sharedPref.getBoolean("widget_show_primary_text_by_default" + "_" + widgetId, defaultShowTextFromWidgetStyle));
        // Title visibility uses the same two-level lookup but ends at true.
        boolean mShowSecondaryText = sharedPref.getBoolean("widget_show_secondary_text" + "_" + widgetId, sharedPref.getBoolean("widget_show_secondary_text_by_default" + "_" + widgetId, true));
        // Launcher.multiScreenOrientation picks the port keys for both text sizes, otherwise the
        // land keys; the per-call defaults apply when the chosen key is not stored.
        int widgetTextSize = sharedPref.getInt(Launcher.multiScreenOrientation ? "widget_size_port_primary_text_dp" + "_" + widgetId : "widget_size_land_primary_text_dp" + "_" + widgetId, defaultPrimarySizeDp);
        int widgetSecondaryTextSize = sharedPref.getInt(Launcher.multiScreenOrientation ? "widget_size_port_secondary_text_dp" + "_" + widgetId : "widget_size_land_secondary_text_dp" + "_" + widgetId, defaultSecondarySizeDp);
        // Wrapping is off unless stored, so each value view is set single-line by default.
        boolean mMultiLineText = sharedPref.getBoolean("widget_wrap_text" + "_" + widgetId, false);

        // 1
        UtilsWidgets.setTextSizeUniversal(context, R.id.text_view_primary_speed, widgetTextSize, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        UtilsWidgets.setTextSingleLineUniversal(context, R.id.text_view_primary_speed, !mMultiLineText, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        // A non-null defaultShowSecondary replaces the stored title visibility; it is reassigned
        // before every slot, but the value is the same each time, so all five titles follow it.
        if (defaultShowSecondary != null) mShowSecondaryText = defaultShowSecondary;
        if (mShowText)
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_primary_speed, View.VISIBLE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        else
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_primary_speed, View.GONE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        // для вторичного нужно, что бы отображение не зависило от первичного
        if (mShowSecondaryText) {
            // The title size is set only while the title is shown; a hidden title keeps whatever
            // size it had.
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_before_speed, View.VISIBLE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
            UtilsWidgets.setTextSizeUniversal(context, R.id.text_view_before_speed, widgetSecondaryTextSize, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        } else
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_before_speed, View.GONE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        // Colours are set whether or not the views are visible, so showing a view later needs no
        // colour pass.
        UtilsWidgets.setTextColorUniversal(context, R.id.text_view_primary_speed, mFontColor, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        UtilsWidgets.setTextColorUniversal(context, R.id.text_view_before_speed, mSecondaryFontColor, realRemoteViews, mLayout, mScreenOn, widgetId, false);

        // 2
        UtilsWidgets.setTextSizeUniversal(context, R.id.text_view_primary_temperature, widgetTextSize, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        // Slot 2 repeats the slot 1 styling on its value and title views.
        UtilsWidgets.setTextSingleLineUniversal(context, R.id.text_view_primary_temperature, !mMultiLineText, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        if (defaultShowSecondary != null) mShowSecondaryText = defaultShowSecondary;
        if (mShowText)
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_primary_temperature, View.VISIBLE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        else
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_primary_temperature, View.GONE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        if (mShowSecondaryText) {
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_before_temperature, View.VISIBLE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
            UtilsWidgets.setTextSizeUniversal(context, R.id.text_view_before_temperature, widgetSecondaryTextSize, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        } else
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_before_temperature, View.GONE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        UtilsWidgets.setTextColorUniversal(context, R.id.text_view_primary_temperature, mFontColor, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        UtilsWidgets.setTextColorUniversal(context, R.id.text_view_before_temperature, mSecondaryFontColor, realRemoteViews, mLayout, mScreenOn, widgetId, false);

        // 3
        UtilsWidgets.setTextSizeUniversal(context, R.id.text_view_compass_bearing, widgetTextSize, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        // Slot 3 uses the compass view ids for its value and title.
        UtilsWidgets.setTextSingleLineUniversal(context, R.id.text_view_compass_bearing, !mMultiLineText, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        if (defaultShowSecondary != null) mShowSecondaryText = defaultShowSecondary;
        if (mShowText)
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_compass_bearing, View.VISIBLE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        else
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_compass_bearing, View.GONE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        if (mShowSecondaryText) {
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_before_compass, View.VISIBLE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
            UtilsWidgets.setTextSizeUniversal(context, R.id.text_view_before_compass, widgetSecondaryTextSize, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        } else
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_before_compass, View.GONE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        UtilsWidgets.setTextColorUniversal(context, R.id.text_view_compass_bearing, mFontColor, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        UtilsWidgets.setTextColorUniversal(context, R.id.text_view_before_compass, mSecondaryFontColor, realRemoteViews, mLayout, mScreenOn, widgetId, false);


        // 4
        UtilsWidgets.setTextSizeUniversal(context, R.id.text_view_primary_satellite, widgetTextSize, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        // Slot 4 uses the satellite view ids.
        UtilsWidgets.setTextSingleLineUniversal(context, R.id.text_view_primary_satellite, !mMultiLineText, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        if (defaultShowSecondary != null) mShowSecondaryText = defaultShowSecondary;
        if (mShowText)
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_primary_satellite, View.VISIBLE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        else
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_primary_satellite, View.GONE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        if (mShowSecondaryText) {
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_before_satellite, View.VISIBLE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
            UtilsWidgets.setTextSizeUniversal(context, R.id.text_view_before_satellite, widgetSecondaryTextSize, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        } else
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_before_satellite, View.GONE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        UtilsWidgets.setTextColorUniversal(context, R.id.text_view_primary_satellite, mFontColor, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        UtilsWidgets.setTextColorUniversal(context, R.id.text_view_before_satellite, mSecondaryFontColor, realRemoteViews, mLayout, mScreenOn, widgetId, false);


        // 5
        UtilsWidgets.setTextSizeUniversal(context, R.id.text_view_primary_neighbour, widgetTextSize, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        // Slot 5 uses the neighbour view ids.
        UtilsWidgets.setTextSingleLineUniversal(context, R.id.text_view_primary_neighbour, !mMultiLineText, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        if (defaultShowSecondary != null) mShowSecondaryText = defaultShowSecondary;
        if (mShowText)
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_primary_neighbour, View.VISIBLE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        else
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_primary_neighbour, View.GONE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        if (mShowSecondaryText) {
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_before_neighbour, View.VISIBLE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
            UtilsWidgets.setTextSizeUniversal(context, R.id.text_view_before_neighbour, widgetSecondaryTextSize, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        } else
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.text_view_before_neighbour, View.GONE, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        UtilsWidgets.setTextColorUniversal(context, R.id.text_view_primary_neighbour, mFontColor, realRemoteViews, mLayout, mScreenOn, widgetId, false);
        UtilsWidgets.setTextColorUniversal(context, R.id.text_view_before_neighbour, mSecondaryFontColor, realRemoteViews, mLayout, mScreenOn, widgetId, false);



        // *** TEXT VALUE (into the views the relayout pushes, or a later full push would clear them)
        UtilsWidgets.setTextUniversal(context, R.id.text_view_before_speed, sharedPref.getString("tripwidget_title_1" + "_" + widgetId, "--"), realRemoteViews, mLayout, mScreenOn, widgetId, false, false);
        // Titles come from tripwidget_title_N; slot 1 falls back to "--" and slots 2 to 5 to blank
        // text.
        UtilsWidgets.setTextUniversal(context, R.id.text_view_before_temperature, sharedPref.getString("tripwidget_title_2" + "_" + widgetId, ""), realRemoteViews, mLayout, mScreenOn, widgetId, false, false);
        UtilsWidgets.setTextUniversal(context, R.id.text_view_before_compass, sharedPref.getString("tripwidget_title_3" + "_" + widgetId, ""), realRemoteViews, mLayout, mScreenOn, widgetId, false, false);
        UtilsWidgets.setTextUniversal(context, R.id.text_view_before_satellite, sharedPref.getString("tripwidget_title_4" + "_" + widgetId, ""), realRemoteViews, mLayout, mScreenOn, widgetId, false, false);
        UtilsWidgets.setTextUniversal(context, R.id.text_view_before_neighbour, sharedPref.getString("tripwidget_title_5" + "_" + widgetId, ""), realRemoteViews, mLayout, mScreenOn, widgetId, false, false);

        // The partial update is sent only when the caller asks for a content refresh and the
        // screen is on; otherwise nothing is pushed from here.
        if (refreshWidgetContent && mScreenOn) {
            AppWidgetManager appWidgetManager = FCC_Service.appWidgetManager;
            // A null FCC_Service.appWidgetManager skips the push without an error.
            if (appWidgetManager != null)
                appWidgetManager.partiallyUpdateAppWidget(widgetId, realRemoteViews);
        }
    }
}
