/*
 * Drives digital clock widgets that show a time line and a date line. updateThisWidgetIds reads
 * the 12-hour and leading-zero flags and rebuilds the static list of widgets that show seconds.
 * The time, refresh, relayout and update-done callbacks all end in updateWidgets, which runs on
 * FCC_Service.backgroundWidgetHandler. Each pass writes seconds text where needed and, on a full
 * pass, the minute text and the date, then sends one partial RemoteViews update per widget. The
 * static timestamps and last minute text are shared by all instances and decide when a pass is
 * full.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class TimeDigital extends FccWidget {

    /**
     * Ids whose per-widget "widget_show_seconds_<id>" preference is true. The list is null until
     * the first updateThisWidgetIds call and is replaced with a new list on each call.
     */
    static List<Integer> secondsWidgetIds;

    /**
     * Boxed, so null means the preference is not read yet; updateWidgets loads it from
     * "widget_pref" while it is still null.
     */
    private Boolean use12hFormat;

    /**
     * Minute text last written to a widget without seconds. A seconds text that no longer contains
     * it, such as "12:05:00" against "12:04", forces a full pass.
     */
    static String lastTimeText = "";

    static long lastTimeUpdateMillis;

    /**
     * Time the last full pass finished, which rewrote minute text and date; a gap of more than 61
     * seconds since then forces a full pass.
     */
    static long lastFullUpdateMillis;

    final boolean enabled = false;

    public TimeDigital() {
        setWidgetClass(this.getClass());
        setAutofitAllowed(true);
        setAutofitDefault(true);
        initNewWidget(FlyNormalApplication.getAppContext());
    }

    /**
     * Read from the global "show_leading_zero" key, so the setting is the same for every clock
     * widget.
     */
    private boolean showLeadingZero = false;

    private SimpleDateFormat dateFormat;

    /**
     * Refreshes both format flags from the given preferences, then uses the seconds format only
     * when this widget's seconds flag is set.
     */
    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences prefs, int wID) {
        use12hFormat = prefs.getBoolean("widget_12h_format_", false);
        showLeadingZero = prefs.getBoolean("show_leading_zero", false);
        if (prefs.getBoolean("widget_show_seconds_" + wID, false)) {
            return formatTimeWithSeconds(context, new Date());
        } else {
            return formatTime(context, new Date());
        }
    }

    @Override
    public String getDefaultSecondaryText(Context context, SharedPreferences prefs, int wID) {
        return formatDate(context, new Date());
    }


    /**
     * Picks one of four shared FCC_Service formatters by the two flags; use12hFormat must already
     * be set.
     */
    private String formatTime(Context context, Date date) {
        String result;

        if (use12hFormat) {
            result = (showLeadingZero ? FCC_Service.timeFormat12hLeadingZero : FCC_Service.timeFormat12h).format(date);
        } else {
            result = (showLeadingZero ? FCC_Service.timeFormatLeadingZero : FCC_Service.timeFormat).format(date);
        }

        return result;
    }

    private String formatTimeWithSeconds(Context context, Date date) {
        String result;

        if (use12hFormat) {
            result = (showLeadingZero ? FCC_Service.timeFormatSeconds12hLeadingZero : FCC_Service.timeFormatSeconds12h).format(date);
        } else {
            result = (showLeadingZero ? FCC_Service.timeFormatSecondsLeadingZero : FCC_Service.timeFormatSeconds).format(date);
        }

        return result;
    }


    /**
     * Returns an empty string when formatting throws, because the catch only logs.
     */
    private String formatDate(Context context, Date date) {
        String result = "";
        try {
            // Built once with the default locale of that moment and reused on later calls; it takes the current time zone each time.
            if (dateFormat == null)
                dateFormat = new SimpleDateFormat("EEEE, d MMMM");
            dateFormat.setTimeZone(java.util.TimeZone.getDefault());
            result = dateFormat.format(date);
            // Upper-cases only the first character: "saturday, 23 september" becomes "Saturday, 23
            // september".
            result = result.substring(0, 1).toUpperCase() + result.substring(1);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    @Override
    public String getDefaultTextAlignment(Context context) {
        return "center";
    }

    @Override
    public int getDefaultLayoutRes(Context context, int wID) {
        SharedPreferences prefs = context.getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE);
        // Only a true per-widget swap flag picks the second layout; a missing key keeps the first.
        boolean swapDateAndTime = prefs.getBoolean("widget_swap_date_and_time_" + wID, false);
        // layout resource ids
        int res = 2131493241;
        if (swapDateAndTime) res = 2131493244;
        return res;
    }

    @Override
    public void onWidgetUpdateDone(Context context, int wID){
        super.onWidgetUpdateDone(context, wID);
        updateWidgets(context, true);
    }

    /**
     * The match is a substring test on the simple class name, so any name containing "TimeDigital"
     * passes; a null name is ignored.
     */
    @Override
    public void onNewWidgetPut(Context context, Integer newWidgetId, String className) {
        super.onNewWidgetPut(context, newWidgetId, className);
        if (className == null) return;
        if (!className.contains(this.getThisClass().getSimpleName())) return;
        SharedPreferences prefs = context.getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE);
        updateAndRelayoutWidget(context, FCC_Service.appWidgetManager, prefs, newWidgetId);
    }


    @Override
    public void refreshWidgetData(Context context) {
        updateWidgets(context, true);
    }

    /**
     * The posted task calls updateWidgets, which posts again, so the work runs two hops later.
     * Passing false rewrites minute time and date on every widget.
     */
    @Override
    public void onTimeUpdated(final Context context) {
        Handler handler = FCC_Service.backgroundWidgetHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateWidgets(context, false);
            }
        });
    }

    /**
     * If a preference read throws, ids added before the failure stay in the list.
     */
    @Override
    public void updateThisWidgetIds(Context context, boolean forced) {
        super.updateThisWidgetIds(context, forced);
        SharedPreferences prefs = context.getSharedPreferences("widget_pref",
                Context.MODE_PRIVATE);
        showLeadingZero = prefs.getBoolean("show_leading_zero", false);
        use12hFormat = prefs.getBoolean("widget_12h_format_", false);
        secondsWidgetIds = new ArrayList<Integer>();
        List<Integer> widgetIds = getRemoteWidgetIds(context);
        if (widgetIds != null && widgetIds.size() > 0) {
            try {
                for (int curWID : widgetIds) {
                    if (prefs.getBoolean("widget_show_seconds_" + curWID, false))
                        secondsWidgetIds.add(curWID);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public String getPrimaryTextFor(Context context, int wID) {
        String primaryText = this.getPrimaryTextById(wID);
        // This fallback reads secondsWidgetIds, so updateThisWidgetIds must run before a widget
        // with no stored text reaches it.
        if (primaryText == null)
            if (secondsWidgetIds.contains(wID))
                primaryText = "23:59:59";
            else primaryText = "23:59";
        return primaryText;
    }

    @Override
    public String getSecondaryTextFor(Context context, int wID) {
        String secondaryText = this.getSecondaryTextById(wID);
        if (secondaryText == null)
            secondaryText = "Saturday, 23 September";
        return secondaryText;
    }


    /**
     * Returns at once and does nothing when the handler is null. When forceUpdateDate is true,
     * minute time and date are rewritten only on full passes; when false, they are rewritten on
     * every pass.
     */
    public void updateWidgets(final Context context, final Boolean forceUpdateDate) {
        Handler handler = FCC_Service.backgroundWidgetHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {

            // With no widgets of this class, no timestamps change.
            if (getRemoteWidgetIds(context) == null || getRemoteWidgetIds(context).size() == 0)
                return;

            if (FCC_Service.appWidgetManager == null)
                FCC_Service.appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());

            AppWidgetHostView view;
            // Example: with the last full pass at 0 ms and now at 62000 ms, 62000 > 61000, so the
            // pass is full.
            boolean fullUpdate = (System.currentTimeMillis() - lastTimeUpdateMillis > 1 * 61 * 1000
                    || System.currentTimeMillis() - lastFullUpdateMillis > 61 * 1000);
                Date view_date = new Date();
                if (use12hFormat == null) {
                    SharedPreferences prefs = context.getSharedPreferences(
                            "widget_pref", Context.MODE_PRIVATE);
                    use12hFormat = prefs.getBoolean("widget_12h_format_", false);
                }

                // With no relayout or rebuild under way, this pass starts a layout update and is
                // always full.
                if (!relayoutInProgress && !rebuildInProgress) {
                    updateLayoutInProgress = true;
                    fullUpdate = true; // First (Re) Build
                }
                for (int curWID : getRemoteWidgetIds(context)) {
                    RemoteViews view_remote_data = getRemoteViews(context, curWID);
                    view = findWidgetView(context, curWID);
                    if (view == null && view_remote_data == null) {
                        continue;
                    }
                    // Seconds widgets get text on every pass. A change of minute upgrades the rest
                    // of the pass to full.
                    if (secondsWidgetIds != null && secondsWidgetIds.contains(curWID)) {
                        String curText = formatTimeWithSeconds(context, view_date);
                        setPrimaryTextForWidgets(context, view_remote_data, view, new int[]{curWID}, curText, false, false);
                        if (! curText.contains(lastTimeText)) {
                            fullUpdate = true;
                        }
                    }
                    if (fullUpdate || ! forceUpdateDate) {
                        if (secondsWidgetIds == null || ! secondsWidgetIds.contains(curWID)) {
                            String curText = formatTime(context, view_date);
                            // Only widgets without seconds update lastTimeText.
                            lastTimeText = curText;
                            setPrimaryTextForWidgets(context, view_remote_data, view, new int[]{curWID}, curText, false, false);
                        }
                        String curText = formatDate(context, view_date);
                        setTextForWidgets(context, view_remote_data, view, new int[]{curWID}, curText, false, false);

                        // During a layout update, a widget with a view or RemoteViews marks a
                        // rebuild as under way.
                        if (updateLayoutInProgress) {
                            if (view != null || view_remote_data != null) {
                                rebuildInProgress = true;
                            } else {
                                rebuildInProgress = false;
                                relayoutInProgress = false;
                            }
                        }
                    }
                    if (view_remote_data != null)
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(curWID, view_remote_data);
                }
                // The stamps are taken after the loop, so the 61-second window counts from the end
                // of the pass.
                lastTimeUpdateMillis = System.currentTimeMillis();
                if (fullUpdate || ! forceUpdateDate) {
                    lastFullUpdateMillis = System.currentTimeMillis();
                }
                // Ends the first-build step. Once relayoutInProgress is set, the check before the
                // loop stops forcing full passes.
                if (updateLayoutInProgress && rebuildInProgress) {
                    relayoutInProgress = true;
                    updateLayoutInProgress = false;
                }
            }
        });
    }

    @Override
    public void onRelayoutRequested(final Context context) {
        Handler handler = FCC_Service.backgroundWidgetHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateWidgets(context, true);
            }
        });
    }

    /**
     * Ignores ids that are missing from allWidgetIds, or all ids when that list is null. Otherwise
     * it refreshes that id's state and then updates and relayouts that one widget.
     */
    @Override
    public void onUpdateAndRelayoutWidgetById(Context context, int widgetId) {
        CopyOnWriteArrayList<Integer> widgetIds = allWidgetIds;
        if (widgetIds == null || !widgetIds.contains(widgetId))
            return;
        this.updateThisWidgetId(context, widgetId);
        SharedPreferences prefs = context.getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE);
        updateAndRelayoutWidget(context, FCC_Service.appWidgetManager, prefs, widgetId);
    }
}
