/*
 * Drives a family of launcher and home-screen widgets that each show one live value, such as
 * speed, trip data, time, weather or navigation, with an icon and two text lines.
 * updateThisWidgetIds rebuilds, from the widget host and the "widget_pref" preferences, which ids
 * this provider owns, whether each is drawn through RemoteViews or through the launcher's own host
 * view, and which data list each id joins. The on...Updated callbacks post work to the service's
 * background handler, which writes the new text or icon into every id of the matching list; many
 * of them skip a value equal to the last one shown. relayoutWidget rebuilds one widget from its
 * stored icon, padding, text, background and click settings, pushes the whole layout, then applies
 * the texts again after a short delay. Subclasses override the getDefault... methods, and
 * initNewWidget copies those defaults into preferences only where a widget has none, so it must
 * run after the id lists exist.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.PressAnimationSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

import weather.WeatherPanel;

/**
 * Serves both as an AppWidgetProvider for system broadcasts and as the listener the service calls
 * through FccWidgetInterface. Subclasses change behaviour mainly by overriding the getDefault...
 * methods and the empty hooks near the end, and may set widgetClassOverride so that id lookups use
 * another provider class.
 */
public class FccWidget extends AppWidgetProvider implements FccWidgetInterface {

    /**
     * When set, getThisClass returns it instead of the runtime class, so the component name used
     * to fetch widget ids and the names in the logs follow it. onNewWidgetPut reads its simple
     * name directly, so that method expects it to be set first.
     */
    private Class<?> widgetClassOverride;

    /**
     * Gates most Log.d calls; some calls use Launcher.debugLogging instead, and a few log without
     * any check.
     */
    boolean debug = false;
    /**
     * Static, so every instance shares one set. prepareAlbumArtRotation replaces it, and
     * startAlbumArtRotation, pauseAlbumArtRotation and resumeAlbumArtRotation drive it on the main
     * handler.
     */
    static AnimatorSet albumArtAnimatorSet;

    /**
     * The rotation animators inside the set, kept so the next prepareAlbumArtRotation can cancel
     * each of them before building a new set.
     */
    static ArrayList<ObjectAnimator> albumArtAnimators;

    /**
     * Last primary text written per widget id through putPrimaryText; static, so all instances and
     * subclasses share it, keyed only by id. The autofit path in updateAndRelayoutWidget reads it
     * back through getPrimaryTextFor.
     */
    static Map<Integer, String> primaryTexts;
    /**
     * Secondary counterpart of primaryTexts, filled by putSecondaryText from
     * setSecondaryTextAndView and setSecondaryTextFor.
     */
    static Map<Integer, String> secondaryTexts;
    /**
     * Layout resource per widget id. updateThisWidgetId and onNewLayoutApplied fill it from
     * preferences, getLayoutId falls back to getDefaultLayoutId for a missing entry, and a forced
     * updateThisWidgetIds from any instance replaces the whole static map.
     */
    static Map<Integer, Integer> layoutIds;
    /**
     * Every id this provider instance owns; most hooks return without effect for an id that is not
     * in it. It stays null until updateThisWidgetIds runs, and onResetAllWidgetIds nulls it just
     * before a forced rebuild.
     */
    CopyOnWriteArrayList<Integer> allWidgetIds;
    /**
     * Ids whose "widget_remote_or_local_" preference contains "remote"; an unset preference counts
     * as "remote". onDisabled sets it to null before its rebuild.
     */
    private CopyOnWriteArrayList<Integer> remoteWidgetIds;
    /**
     * updateThisWidgetId adds every id it handles here, whatever the remote-or-local preference
     * says, so a remote id is in both lists and the setters that test both lists update the host
     * view and the RemoteViews.
     */
    private CopyOnWriteArrayList<Integer> localWidgetIds;

    /**
     * Static master switch for the first-run autofit in updateAndRelayoutWidget, also used as the
     * default of each widget's own autofit preference. setAutofitAllowed writes this static, so it
     * changes all instances at once.
     */
    static Boolean autofitAllowed = Boolean.FALSE;
    /**
     * autofitDefault, autofitFlag, autofitScale and autofitStep are passed unchanged to both
     * ResizableWidgetHelper.build calls; scale starts at 1.0 and step at 3.0.
     */
    private Boolean autofitDefault = false;
    private Boolean autofitFlag = false;
    private Float autofitScale = 1.0f;
    private Float autofitStep = 3.0f;


    // widget id lists per displayed data type
    CopyOnWriteArrayList<Integer> speedWidgetIds = new CopyOnWriteArrayList<>();

    /**
     * Each of these lists holds the ids whose "widget_text_inside_" preference names that data
     * type. updateThisWidgetId adds an id to at most one of them per rebuild, and the matching
     * on...Updated callback walks that list on the background handler.
     */
    CopyOnWriteArrayList<Integer> altitudeWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> directionWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> directionFullWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> directionDegreesWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> satelliteWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> tripTimeWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> tripAverageSpeedWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> tripDistanceWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> parkingLastWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> parkingTodayWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> speedLimitWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> ramWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> streetnameWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> accVoltageWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> timeWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> weatherCurrentWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> weather3hWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> sunriseTimeWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> timeToSunriseWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> routeWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> tpmsWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> tripCombinedWidgetIds = new CopyOnWriteArrayList<>();
    /**
     * Filled apart from the text type, from the "widget_animate_album_art_" preference and only
     * while Launcher.customArrowEnabled is true, so an id here can also sit in one of the data
     * lists above.
     */
    CopyOnWriteArrayList<Integer> albumArtWidgetIds = new CopyOnWriteArrayList<>();
    CopyOnWriteArrayList<Integer> obdWidgetIds = new CopyOnWriteArrayList<>();

    final boolean isUpdatable = true;

    static boolean relayoutInProgress = false;
    static boolean updateLayoutInProgress = false;
    static boolean rebuildInProgress = false;
    /**
     * Re-entry guard for updateThisWidgetIds. Because it is static, while one instance rebuilds, a
     * call from any other instance returns at once and leaves its own lists as they were.
     */
    static boolean widgetIdsInProcess = false;

    /**
     * False after prepareAlbumArtRotation, true once the start runnable has run;
     * startOrResumeAlbumArtRotation uses it to choose between start and resume.
     */
    static boolean albumArtRotationRunning = false;

    /**
     * Set to TRUE by initListener; it is only read for logging.
     */
    private Boolean listenerInitDone;

    // last shown values, to skip redundant updates
    static String lastAltitudeText = "";
    static String lastTripDistanceText = "";
    static String lastTripAverageSpeedText = "";
    static String lastTripTimeText = "";
    static String lastParkingLastText = "";
    static String lastParkingTodayText = "";
    static String lastAccVoltageText = "";
    static String lastDirectionText = "";
    static String lastDirectionFullText = "";
    static String lastDirectionDegreesText = "";
    static String lastSatelliteText = "";
    static String lastStreetnameText = "";
    /**
     * Static like the texts above, so the value one instance records is the one every instance
     * compares against. Each value is stored only when its list is non-empty, inside the posted
     * runnable.
     */
    static Integer lastSpeedValue = 0;
    static Integer lastSpeedLimitValue = 0;

    /**
     * Public static flags that updateThisWidgetId sets to true when any widget shows current or
     * 3-hour weather; this class only ever sets them to true.
     */
    public static boolean weatherCurrentUsed = false;
    public static boolean weather3hUsed = false;

    /**
     * Only index 3, which getStyleIndex gives to the icon-only and no-title styles, counts as a
     * style without primary text. -1, the value applyTextSettings uses when no style is stored,
     * counts as an icon style, so the primary text is visible by default.
     */
    public static boolean isIconStyle(int styleIndex) {
        return styleIndex != 3;
    }

    /**
     * Only the two style names that getStyleIndex maps to 3 are treated as icon-only; any other
     * name, unknown ones included, counts as a text style. A switch on a null String throws, so
     * style must not be null.
     */
    public static boolean isTextWidgetStyle(String style) {
        switch (style) {
            case "widget_iconwidget_top_notitle":
            case "widget_iconwidget_icon_only":
                return false;
            default:
                return true;
        }
    }

    /**
     * Returns the label for the secondary line of a data type. The speed, average speed, speed
     * limit and trip distance labels follow FCC_Service.useImperialUnits at the time of the call,
     * the altitude label depends on FCC_Service.brightnessOffActivated, and any type not listed
     * gets "".
     */
    public static String getTextInsideLabel(Context context, String textType) {
        switch (textType) {
            case "text_inside_speed":
                if (FCC_Service.useImperialUnits) return context.getString(R.string.suffix_mph);
                else return context.getString(R.string.suffix_kmh);

            // Degrees get a fixed "°" whatever the unit setting.
            case "text_inside_direction_degrees":
                return "°";
            case "text_inside_speedlimit":
                if (FCC_Service.useImperialUnits) return context.getString(R.string.suffix_mph);
                else return context.getString(R.string.suffix_kmh);

            case "text_inside_altitude":
                if (FCC_Service.brightnessOffActivated) return context.getString(R.string.altitude);
                else return context.getString(R.string.empty);

            case "text_inside_trip_distance":
                if (FCC_Service.useImperialUnits) return context.getString(R.string.mile);
                else return context.getString(R.string.km);

            case "text_inside_trip_average_speed":

                if (FCC_Service.useImperialUnits) return context.getString(R.string.suffix_mph);
                else return context.getString(R.string.suffix_kmh);

            case "text_inside_accvoltage":
                return context.getString(R.string.acc_voltage);
        }
        return "";
    }

    /**
     * Looks the id up in the launcher's map of host views and returns whatever it holds for it.
     * When the map is null or empty the result is null, and callers then pass a null local view on
     * to UtilsWidgets.
     */
    public static AppWidgetHostView findWidgetView(Context context, int widgetId) {
        if (Launcher.widgetHostViews != null && Launcher.widgetHostViews.size() > 0) {
            return Launcher.widgetHostViews.get(widgetId);
        } else return null;
    }

    /**
     * Icon sizes in pixels per widget id, landscape and portrait, cached by updateThisWidgetId.
     * Static, and replaced with empty maps on every forced updateThisWidgetIds.
     */
    static Map<Integer, Integer> iconSizeLandMap = new ArrayMap<>();
    static Map<Integer, Integer> iconSizePortMap = new ArrayMap<>();


    /**
     * End action of the press animation. It clears isPressed and, if a release came in while the
     * press was still animating, moves the view back to savedY over 50 ms and then resets the
     * press state. Example: savedY 100 and the view at 105 after the press give
     * translationYBy(-5). Without a pending release the view stays lowered until
     * animateReleaseReturn runs.
     */
    private Runnable createReleaseRunnable(View view) {
        return new Runnable() {
            @Override
            public void run() {
            isPressed = false;
            isAnimatingRelease = true;

            // animateReleaseReturn only records the release while isPressed is true, so the return
            // move for that case starts here, once the press animation has ended.
            if (hasPendingRelease) {
                view.animate()
                        .setDuration(50L)
                        .translationYBy(savedY == null ? 0 : savedY - view.getY())
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                savedX = null;
                                savedY = null;
                                hasPendingRelease = false;
                                isPressed = false;
                                isAnimatingRelease = false;
                            }
                        })
                        .setInterpolator(Launcher.interpolator);
            }
            }
        };
    }

    /**
     * Press state shared by every view whose touch listener comes from this instance: isPressed
     * spans the press animation, hasPendingRelease marks a release seen during it, and savedX and
     * savedY hold the resting position captured on the first press and cleared by the reset
     * runnables.
     */
    boolean isPressed = false;
    boolean isAnimatingRelease = false;
    boolean hasPendingRelease = false;
    Float savedY = null;
    Float savedX = null;

    /**
     * Start action of the press animation. Setting isPressed makes a release that arrives during
     * the 100 ms press wait for the press end action.
     */
    private Runnable createPressStartRunnable(View view) {
        return new Runnable() {
            @Override
            public void run() {
                isPressed = true;
            }
        };
    }

    /**
     * End action of the return move started by animateReleaseReturn. It clears the saved position,
     * so the next press captures the view's position afresh.
     */
    private Runnable createResetRunnable(View view) {
        return new Runnable() {
            @Override
            public void run() {
                savedX = null;
                savedY = null;
                hasPendingRelease = false;
                isPressed = false;
                isAnimatingRelease = false;
            }
        };
    }


    /**
     * Maps a data type to its default drawable. Several types share one drawable: speed and
     * average speed, the three direction types, the two parking types, the two weather types and
     * the two sunrise types. "text_inside_none" and any unknown type give 0, never null.
     */
    public static Integer getIconResForText(String textType) {
        Integer iconResource = 0;
        switch (textType) {
            case "text_inside_speed":
                iconResource = R.drawable.ic_speedometer_gray;
                break;
            case "text_inside_direction_degrees":
                iconResource = R.drawable.ic_navigation;
                break;
            case "text_inside_direction":
                iconResource = R.drawable.ic_navigation;
                break;
            case "text_inside_satellite":
                iconResource = R.drawable.ic_earth_globe_gray;
                break;
            case "text_inside_parking_last":
                iconResource = R.drawable.ic_local_parking_gray;
                break;
            case "text_inside_parking_today":
                iconResource = R.drawable.ic_local_parking_gray;
                break;
            case "text_inside_tpms":
                iconResource = R.drawable.ic_pneumatic_tire_gray;
                break;
            case "text_inside_speedlimit":
                iconResource = R.drawable.ic_speedmeter_gray;
                break;

            case "text_inside_altitude":
                iconResource = R.drawable.ic_mountains;
                break;

            case "text_inside_route":
                iconResource = R.drawable.ic_route_gray;
                break;

            case "text_inside_ram":
                iconResource = R.drawable.ic_ram;
                break;
            case "text_inside_weather_current":
            case "text_inside_weather_3h":
                iconResource = R.drawable.ic_weather_cloudy_gray;
                break;
            case "text_inside_sunrise_time":
            case "text_inside_time_to_sunrise":
                iconResource = R.drawable.ic_sunrise_sepia;
                break;
            case "text_inside_time":
                iconResource = R.drawable.ic_clock_24_gray;
                break;
            case "text_inside_trip_time":
                iconResource = R.drawable.ic_hourglass_gray;
                break;
            case "text_inside_trip_distance":
                iconResource = R.drawable.ic_distance_gray;
                break;
            case "text_inside_trip_average_speed":
                iconResource = R.drawable.ic_speedometer_gray;
                break;
            case "text_inside_accvoltage":
                iconResource = R.drawable.ic_battery_gray;
                break;

            case "text_inside_streetname":
                iconResource = R.drawable.ic_streetname_gray;
                break;
            case "text_inside_direction_full":
                iconResource = R.drawable.ic_navigation;
                break;
            case "text_inside_none":
                break;
        }
        return iconResource;
    }


    /**
     * Runs only when no bottom margin is stored. A non-zero subclass default is saved under the
     * widget's key so later reads find it. With a zero default nothing is stored and 0 is
     * returned, so the lookup repeats on every call.
     */
    private int saveBottomMargin(Context context, SharedPreferences prefs, int widgetId) {
        if (getDefaultBottomMargin() != 0) {
            prefs.edit().putInt("widget_bottom_margin_dp_" + widgetId, getDefaultBottomMargin()).apply();
            return getDefaultBottomMargin();
        }
        return 0;
    }

    /**
     * Same pattern as saveBottomMargin for the icon-to-text margin key.
     */
    private int saveIconToTextMargin(Context context, SharedPreferences prefs, int widgetId) {
        if (getDefaultIconToTextMargin() != 0) {
            prefs.edit().putInt("widget_icon_to_text_margin_dp_" + widgetId, getDefaultIconToTextMargin()).apply();
            return getDefaultIconToTextMargin();
        }
        return 0;
    }

    /**
     * Same pattern as saveBottomMargin for the left margin key.
     */
    private int saveLeftMargin(Context context, SharedPreferences prefs, int widgetId) {
        if (getDefaultLeftMargin() != 0) {
            prefs.edit().putInt("widget_left_margin_dp_" + widgetId, getDefaultLeftMargin()).apply();
            return getDefaultLeftMargin();
        }
        return 0;
    }

    /**
     * Same pattern as saveBottomMargin for the right margin key.
     */
    private int saveRightMargin(Context context, SharedPreferences prefs, int widgetId) {
        if (getDefaultRightMargin() != 0) {
            prefs.edit().putInt("widget_right_margin_dp_" + widgetId, getDefaultRightMargin()).apply();
            return getDefaultRightMargin();
        }
        return 0;
    }

    /**
     * Turns a style name into the index stored under "widget_style_" and used by
     * getDefaultLayoutId and applyTextIconPadding. The route style names share indexes 0 and 2
     * with the icon styles, two names share 3, and null or an unknown name gives -1, which
     * getDefaultLayoutId sends to getDefaultLayoutRes.
     */
    public static int getStyleIndex(String styleName) {

        if (styleName == null) return -1;

        switch (styleName) {
            case "widget_iconwidget_icon_text_right":
            case "route_style_horizontal":
                return 0;
            case "widget_iconwidget_icon_text_left":
                return 1;
            case "widget_iconwidget_text_bottom":
            case "route_style_vertical":
                return 2;
            case "widget_iconwidget_top_notitle":
            case "widget_iconwidget_icon_only":
                return 3;
            case "widget_iconwidget_onlytext_left":
                return 4;
            case "widget_iconwidget_onlytext_right":
                return 5;
            case "widget_iconwidget_onlytext_center":
                return 6;
            case "widget_iconwidget_text_on_icon":
                return 7;
            case "widget_iconwidget_text_top":
                return 8;
            case "widget_iconwidget_icon_text_right_center":
                return 9;
            case "widget_iconwidget_icon_text_left_center":
                return 10;
            default:
                return -1;
        }
    }

    /**
     * Same pattern as saveBottomMargin for the top margin key.
     */
    private int saveTopMargin(Context context, SharedPreferences prefs, int widgetId) {
        if (getDefaultTopMargin() != 0) {
            prefs.edit().putInt("widget_top_margin_dp_" + widgetId, getDefaultTopMargin()).apply();
            return getDefaultTopMargin();
        }
        return 0;
    }

    /**
     * Same pattern as saveBottomMargin for the icon-to-side margin key.
     */
    private int saveIconToSideMargin(Context context, SharedPreferences prefs, int widgetId) {
        if (getDefaultIconToSideMargin() != 0) {
            prefs.edit().putInt("widget_icon_to_side_margin_dp_" + widgetId, getDefaultIconToSideMargin()).apply();
            return getDefaultIconToSideMargin();
        }
        return 0;
    }

    /**
     * Posted to the background handler and dropped if that handler does not exist yet. For sunrise
     * and time-to-sunrise widgets, true sets the sunrise drawable through setIconDefault and false
     * sets the moon drawable through setIconOther. visible is unboxed, so it must not be null.
     */
    @Override
    public void applyIconVisibility(Context context, Boolean visible) {
        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sunriseTimeWidgetIds.size() > 0) {
                    for (int widgetID : sunriseTimeWidgetIds) {
                        if (visible) setIconDefault(context, widgetID);
                        else setIconOther(context, widgetID);
                    }
                }

                if (timeToSunriseWidgetIds.size() > 0) {
                    for (int widgetID : timeToSunriseWidgetIds) {
                        if (visible) setIconDefault(context, widgetID);
                        else setIconOther(context, widgetID);
                    }
                }
            }
        });
    }

    /**
     * Builds the id lists with a forced rebuild when they do not exist yet. If another rebuild
     * holds the static guard, that call returns at once, remoteWidgetIds can still be null, and
     * the answer is false.
     */
    public boolean isRemoteWidget(Context context, int widgetId) {
        if (remoteWidgetIds == null) {
            if (debug)
                Log.d(getThisClass().getSimpleName(), "isRemoteWidget => updateThisWidgetIds");
            updateThisWidgetIds(context, true);
        }
        return remoteWidgetIds != null && remoteWidgetIds.contains(widgetId);
    }

    /**
     * Writes one primary text into every local widget's host view and then into the single views
     * object for every remote widget, so all remote ids share the same RemoteViews. Both lists
     * must exist, since they are iterated directly.
     */
    public void setTextForAllWidgets(Context context, RemoteViews views, String text, boolean needRefresh, boolean isAlbumArt) {
        for (int widgetId : localWidgetIds) {
            UtilsWidgets.setTextUniversal(context, R.id.widget_interactive_text_top, text, null,
                    findWidgetView(context, widgetId), false, widgetId,
                    needRefresh, isAlbumArt);
        }
        for (int widgetId : remoteWidgetIds) {
            UtilsWidgets.setTextUniversal(context, R.id.widget_interactive_text_top, text, views,
                    null, true, widgetId,
                    needRefresh, isAlbumArt);
        }
    }

    /**
     * Ignores ids this instance does not own. For an owned id it recomputes the layout from
     * preferences and relayouts the widget; newLayoutInt appears only in the log.
     */
    @Override
    public void onNewLayoutApplied(Context context, Integer widgetID,
                                   Integer newLayoutInt) {
        if (Launcher.debugLogging && getThisClass().getSimpleName().contains("Icon"))
            Log.d(getThisClass().getSimpleName(), "onNewLayoutApplied widgetID = " + widgetID + ", " +
                    "newLayoutInt = " + newLayoutInt + ", thisRemoteAndLocalWidgetIds contains = " +
                    "" + (allWidgetIds == null ? "null" : allWidgetIds.contains(widgetID)) + ", " +
                    "contains2" +
                    " = " + (getAllWidgetIds(context) != null ? getAllWidgetIds(context).contains(widgetID) : "null") + ", instance = " + allWidgetIds);

        if (allWidgetIds != null && allWidgetIds.contains(widgetID)) {

            if (Launcher.debugLogging)
                Log.d(getThisClass().getSimpleName(), "onNewLayoutApplied widgetID = " + widgetID + ", newLayoutInt = " + newLayoutInt);

            if (layoutIds != null) {
                if (Launcher.debugLogging)
                    Log.d(getThisClass().getSimpleName(), "onNewLayoutApplied before = " + layoutIds.size());

                // The layout comes from the stored style through getDefaultLayoutId, not from
                // newLayoutInt.
                layoutIds.put(widgetID, getDefaultLayoutId(context, widgetID));

                if (Launcher.debugLogging)
                    Log.d(getThisClass().getSimpleName(), "onNewLayoutApplied after = " + layoutIds.size());
            }
            relayoutWidget(context, widgetID, false);
            if (Launcher.debugLogging)
                Log.d(getThisClass().getSimpleName(), "onNewLayoutApplied done");

        }
    }

    /**
     * Unboxing makes the comparison numeric. The check runs on the calling thread before posting,
     * while lastSpeedValue is set later on the handler thread, and only when at least one speed
     * widget exists.
     */
    @Override
    public void onSpeedValueChanged(Context context, int value) {
        if (lastSpeedValue == value) return;

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (speedWidgetIds.size() > 0) {
                    for (int widgetID : speedWidgetIds) {
                        // -1 is drawn as a dash instead of a number.
                        if (value == -1) {
                            setPrimaryTextWithId(context, getRemoteViews(context, widgetID), "-", widgetID, true, false);
                        } else {
                            setPrimaryTextWithId(context, getRemoteViews(context, widgetID),
                                    String.valueOf(value), widgetID, true, false);
                        }
                    }
                    lastSpeedValue = value;
                }
            }
        });
    }

    /**
     * An id that is in both lists, as every remote id is, gets the text on its host view and in
     * views.
     */
    public void setTextForWidget(Context context, RemoteViews views, int widgetId, String text, boolean needRefresh, boolean isAlbumArt) {
        if (localWidgetIds.contains(widgetId)) {
            UtilsWidgets.setTextUniversal(context, R.id.widget_interactive_text_top, text, null,
                    findWidgetView(context, widgetId), false, widgetId,
                    needRefresh, isAlbumArt);
        }
        if (remoteWidgetIds.contains(widgetId)) {
            UtilsWidgets.setTextUniversal(context, R.id.widget_interactive_text_top, text, views,
                    null, true, widgetId,
                    needRefresh, isAlbumArt);
        }
    }

    /**
     * Stores the altitude label or an empty label, depending on FCC_Service.autoBrightness, as the
     * secondary text of every owned widget, then draws that label on the altitude widgets. A
     * single editor is applied once after the loop.
     */
    @Override
    public void onSecondaryTextsReset(Context context) {
        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor prefsWriter =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit();
                // When the id list does not exist yet, the preference writes are skipped but the
                // altitude loop below still runs.
                List<Integer> widgetIds = getAllWidgetIds(context);
                if (widgetIds != null) {
                    for (int widget_id : widgetIds) {
                        prefsWriter.putString("widget_secondary_text_" + widget_id,
                                FCC_Service.autoBrightness ?
                                        context.getString(R.string.altitude)
                                        : context.getString(R.string.empty));
                    }
                    prefsWriter.apply();
                }

                for (int widgetID : altitudeWidgetIds) {
                    setSecondaryText(context, widgetID,
                            FCC_Service.autoBrightness ?
                                    context.getString(R.string.altitude)
                                    : context.getString(R.string.empty)
                            , true, false);
                }
            }
        });
    }

    /**
     * Builds fresh RemoteViews of the widget's current layout, looks up its host view, and lets
     * isRemoteWidget pick the path; the text is also cached through setSecondaryTextAndView.
     */
    public void setSecondaryText(Context context, int widgetID, String text, boolean needRefresh, boolean isAlbumArt) {
        setSecondaryTextAndView(context,
                getRemoteViews(context, widgetID),
                findWidgetView(context, widgetID),
                widgetID, text, isRemoteWidget(context, widgetID), needRefresh, isAlbumArt);
    }

    /**
     * Called at the end of relayoutWidget's delayed pass, so the subclass hook onWidgetPreRelayout
     * runs after the layout and texts are in place.
     */
    public void onWidgetUpdateDone(Context context, int appWidgetId) {
        if (debug)
            Log.d(getClass().getSimpleName(), "onWidgetUpdateDone widgetID = " + appWidgetId);

        onWidgetPreRelayout(context, context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE), appWidgetId);
    }

    /**
     * Caches the text for the autofit path before drawing it on the bottom line.
     */
    public void setSecondaryTextAndView(Context context, RemoteViews views, View localView, int
            widgetId,
                                        String text, boolean remote, boolean needRefresh,
                                        boolean isAlbumArt) {
        putSecondaryText(widgetId, text);
        UtilsWidgets.setTextUniversal(context, R.id.widget_interactive_text_bottom,
                text, views, localView, remote, widgetId,
                needRefresh, isAlbumArt);
    }

    /**
     * Acts only when a rotation set exists and Launcher.customArrowEnabled is true; the pause is
     * posted to the main handler.
     */
    public void pauseAlbumArtRotation() {
        if (debug)
            Log.d(getThisClass().getSimpleName(), "pauseAlbumArtRotationProcessing");

        if (albumArtAnimatorSet != null && Launcher.customArrowEnabled) {

            final Runnable method = new Runnable() {
                @Override
                public void run() {

                    if (debug)
                        Log.d(getThisClass().getSimpleName(), "pauseAlbumArtRotationProcessing PAUSE");

                    // Copied to a local so the null check and the pause act on the same set even
                    // if prepareAlbumArtRotation replaces the static field in between.
                    AnimatorSet animatorSet = albumArtAnimatorSet;
                    if (animatorSet != null) {
                        animatorSet.pause();
                    }
                }
            };
            FCC_Service.getMainHandler().post(method);
        }
    }

    /**
     * Writes the secondary (bottom) line for each id, deciding remote or local per id but sharing
     * the given views and localView across all of them.
     */
    public void setTextForWidgets(Context context, RemoteViews views, View localView, int[] appWidgetIds, String text, boolean needRefresh, boolean isAlbumArt) {
        for (int widgetId : appWidgetIds) {
            boolean remote = isRemoteWidget(context, widgetId);
            setSecondaryTextAndView(context,
                    views, localView,
                    widgetId, text, remote,
                    needRefresh, isAlbumArt);
        }
    }

    /**
     * Same pattern as onSpeedValueChanged: skip a repeat, post, update each trip-time widget, and
     * record the value only when the list is non-empty.
     */
    @Override
    public void onTripTimeUpdated(Context context, String value) {
        if (lastTripTimeText.equals(value)) return;

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tripTimeWidgetIds.size() > 0) {
                    for (int widgetID : tripTimeWidgetIds) {
                        updateTextForWidget(context, widgetID, value, true, false);
                    }
                    lastTripTimeText = value;
                }
            }
        });
    }

    /**
     * Cancels the previous rotation animators, then builds one endless 0 to 360 degree rotation
     * for each icon view that exists in the host view of an album-art widget and groups them into
     * one linear set. The set is built but not started; startAlbumArtRotation does that. A widget
     * without a host view adds no animator, and when the album-art list is empty the old set stays
     * as it was.
     */
    public void prepareAlbumArtRotation(Context context) {

        if (debug)
            Log.d(getThisClass().getSimpleName(), "=== prepareAlbumArtRotation ===");

        // Cleared first, so the next startOrResumeAlbumArtRotation starts the new set instead of
        // resuming.
        albumArtRotationRunning = false;

        if (albumArtWidgetIds != null && albumArtWidgetIds.size() > 0) {

            // If animators were cancelled but none could be built below, albumArtAnimators ends up
            // empty while albumArtAnimatorSet still holds the previous set.
            if (albumArtAnimators != null && albumArtAnimators.size() > 0)
                for (Animator objectAnimatorCanceled : albumArtAnimators) {
                    if (debug)
                        Log.d(getThisClass().getSimpleName(), "=== prepareAlbumArtRotation cancel objectAnimator ===");
                    objectAnimatorCanceled.cancel();
                }

            albumArtAnimators = new ArrayList<>();

            for (int widgetID : albumArtWidgetIds) {

                ImageView viewOne = UtilsWidgets.getLocalImageView(context,
                        R.id.widget_icon_one, findWidgetView(context, widgetID));
                ImageView viewTwo = UtilsWidgets.getLocalImageView(context,
                        R.id.widget_icon_two, findWidgetView(context, widgetID));

                ObjectAnimator objectAnimator;

                if (viewOne != null) {
                    if (debug)
                        Log.d(getThisClass().getSimpleName(), "prepareAlbumArtRotation ADD VIEW");

                    // Both icon views of a widget get their own animator, so a layout with two
                    // icons turns both.
                    objectAnimator = ObjectAnimator.ofFloat(viewOne, View.ROTATION, 0, 360);
                    objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    albumArtAnimators.add(objectAnimator);
                }
                if (viewTwo != null) {
                    objectAnimator = ObjectAnimator.ofFloat(viewTwo, View.ROTATION, 0, 360);
                    objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    albumArtAnimators.add(objectAnimator);
                }
            }

            if (albumArtAnimators != null && albumArtAnimators.size() > 0) {
                ObjectAnimator[] arrayObjectAnimators = albumArtAnimators.toArray(new ObjectAnimator[albumArtAnimators.size()]);
                albumArtAnimatorSet = new AnimatorSet();
                albumArtAnimatorSet.playTogether(arrayObjectAnimators);
                // AnimatorSet.setDuration applies to each child, so every icon takes 40,000 ms per
                // full turn: 360 degrees over 40 s is 9 degrees per second.
                albumArtAnimatorSet.setDuration(40000);
                albumArtAnimatorSet.setInterpolator(new LinearInterpolator());
                if (debug)
                    Log.d(getThisClass().getSimpleName(), "prepareAlbumArtRotation SUCCESSFULLY DONE = " + albumArtAnimators.size() + " !!!");
            } else {
                if (debug)
                    Log.d(getThisClass().getSimpleName(), "prepareAlbumArtRotation DONE -> NO arrayListObjectAnimators");
            }
        }
    }

    /**
     * The remote flag is the inverse of isLocalWidget. updateThisWidgetId puts every id it handles
     * in the local list, so for those ids the flag is false and the host-view path is taken.
     */
    public void setSecondaryTextFor(Context context, RemoteViews views, String text, int
            widgetId, boolean needRefresh, boolean isAlbumArt) {
        putSecondaryText(widgetId, text);
        UtilsWidgets.setTextUniversal(context, R.id.widget_interactive_text_bottom,
                text, views,
                findWidgetView(context, widgetId), !isLocalWidget(context, widgetId), widgetId,
                needRefresh, isAlbumArt);
    }

    /**
     * Rewrites the unit label for speed widgets (mph or km/h) and trip-distance widgets (mile or
     * km) from FCC_Service.useImperialUnits, both in preferences and on screen.
     */
    @Override
    public void onSecondaryRefresh(Context context) {
        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {

                SharedPreferences.Editor prefsWriter =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit();

                for (int widgetID : speedWidgetIds) {
                    prefsWriter.putString("widget_secondary_text_" + widgetID,
                            FCC_Service.useImperialUnits ?
                                    context.getString(R.string.suffix_mph) :
                                    context.getString(R.string.suffix_kmh));
                    setSecondaryTextFor(context, getRemoteViews(context, widgetID),
                            FCC_Service.useImperialUnits ? context.getString(R.string.suffix_mph) :
                                    context.getString(R.string.suffix_kmh), widgetID, true, false);
                }
                for (int widgetID : tripDistanceWidgetIds) {

                    prefsWriter.putString("widget_secondary_text_" + widgetID,
                            FCC_Service.useImperialUnits ? context.getString(R.string.mile) : context.getString(R.string.km));

                    setSecondaryTextFor(context, getRemoteViews(context, widgetID),
                            FCC_Service.useImperialUnits ? context.getString(R.string.mile) : context.getString(R.string.km), widgetID, true, false);
                }
                // One apply after both loops writes the labels for all widgets together.
                prefsWriter.apply();
            }

        });
    }

    /**
     * Same skip, post and record pattern as the other text callbacks, for today's parking value.
     */
    @Override
    public void onParkingTodayUpdated(Context context, String value) {
        if (lastParkingTodayText.equals(value)) return;

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (parkingTodayWidgetIds.size() > 0) {
                    for (int widgetID : parkingTodayWidgetIds) {
                        updateTextForWidget(context, widgetID, value, true, false);
                    }
                    lastParkingTodayText = value;
                }
            }
        });
    }

    /**
     * Rebuilds one widget. It registers the id, builds RemoteViews for its layout, fills in icon,
     * padding, text settings, background, click actions, hook changes and texts, and pushes the
     * whole layout with updateAppWidget. It then applies alignment and texts to the host view at
     * once and again in a delayed pass, 100 ms for remote widgets and 10 ms for local ones, which
     * also refreshes data and calls onWidgetUpdateDone.
     */
    public void relayoutWidget(Context context, int widgetId, boolean redrawSound) {

        if (debug)
            Log.d(getThisClass().getSimpleName(), "relayoutWidgetUniversal widgetID = " + widgetId);

        // Looked up before registration; it is null when the launcher holds no host view for the
        // id, and that same reference is used in the delayed pass.
        AppWidgetHostView widgetView = findWidgetView(context, widgetId);
        // Registers the id and records its layout from preferences, so getLayoutId on the next
        // line reflects the current style.
        updateThisWidgetId(context, widgetId);

        int appliedLayoutId = getLayoutId(context, widgetId);
        RemoteViews widgetViews = new RemoteViews(context.getPackageName(), appliedLayoutId);

        SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        Integer customDefault = getDefaultIconSize();

        // remote true with needRefresh false writes the icon into widgetViews only;
        // updateAppWidget below sends it. The subclass default size is used when the widget has no
        // stored size.
        applyIconSettings(context, widgetViews, widgetView, widgetId, prefs, true, false, customDefault, null);

        applyTextIconPadding(context, widgetViews, widgetView, widgetId, prefs, true, false);

        // Launcher.multiScreenOrientation picks the portrait defaults when true and the landscape
        // ones otherwise.
        applyTextSettings(context, Launcher.multiScreenOrientation, widgetViews, widgetView, widgetId, prefs, Launcher.multiScreenOrientation ? getDefaultPrimarySizePort() : getDefaultPrimarySizeLand(), Launcher.multiScreenOrientation ? getDefaultSecondarySizePort() : getDefaultSecondarySizeLand(), getForcedSecondaryTextVisibility(), getDefaultTextColor(), true, false);

        UtilsWidgets.applyWidgetBackground(context, widgetViews, widgetView, widgetId, prefs, true, false);

        assignClickActions(context, widgetViews, widgetView, widgetId, prefs, true, false);

        onWidgetIdUpdated(context, widgetId);

        // Subclass hook that can still change widgetViews before the texts are set and the layout
        // is pushed.
        onWidgetLayoutPrepared(context, prefs, widgetViews, widgetId);

        // The texts go with the layout too: a host view that does not show this layout yet has no
        // text views for the passes after the push, and their RemoteViews are not pushed again.
        setPrimaryText(context, widgetViews, widgetView, widgetId, prefs, true, getDefaultPrimaryText(context, prefs, widgetId), false, false);
        setSecondaryTextFromPrefs(context, widgetViews, widgetView, widgetId, prefs, true, getDefaultSecondaryText(context, prefs, widgetId), false, false);

        try {
            if (debug)
                Log.d(getThisClass().getSimpleName(), "relayoutWidgetUniversal appWidgetManager.updateAppWidget widgetID = " + widgetId);

            // A full update replaces whatever the host showed. Any exception here, including one
            // from a null manager, is printed and the remaining steps still run.
            FCC_Service.appWidgetManager.updateAppWidget(widgetId, widgetViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs right after the push, before the alignment and text passes below.
        onWidgetRelayoutDone(context, widgetId);

        // remote false targets the host view immediately; the remote case is repeated in the
        // delayed pass.
        applyTextAlignment(context, widgetViews, widgetView, false, widgetId, prefs);

        String primaryText = getDefaultPrimaryText(context, prefs, widgetId);

        setPrimaryText(context, widgetViews, widgetView, widgetId, prefs, false, primaryText, false, false);

        String secondaryText = getDefaultSecondaryText(context, prefs, widgetId);

        setSecondaryTextFromPrefs(context, widgetViews, widgetView, widgetId, prefs, false, secondaryText, false, false);

        // The delayed runnables read the texts from preferences again when they run, so a value
        // stored during the delay is the one shown.
        if (isRemoteWidget(context, widgetId)) {

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Fills the same widgetViews object again with remote true, 100 ms after the
                    // full push, and then asks the subclass to refresh its live data.
                    applyTextAlignment(context, widgetViews, widgetView, true, widgetId, prefs);

                    setPrimaryText(context, widgetViews, widgetView, widgetId, prefs, true, getDefaultPrimaryText(context, prefs, widgetId), false, false);

                    setSecondaryTextFromPrefs(context, widgetViews, widgetView, widgetId, prefs, true, getDefaultSecondaryText(context, prefs, widgetId), false, false);

                    refreshWidgetData(context);
                    onWidgetUpdateDone(context, widgetId);
                }
            }, 100);
        } else {

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Null views: only the host view is touched in the local pass.
                    applyTextAlignment(context, null, widgetView, false, widgetId, prefs);

                    setPrimaryText(context, null, widgetView, widgetId, prefs, false, getDefaultPrimaryText(context, prefs, widgetId), false, false);

                    setSecondaryTextFromPrefs(context, null, widgetView, widgetId, prefs, false, getDefaultSecondaryText(context, prefs, widgetId), false, false);

                    refreshWidgetData(context);
                    onWidgetUpdateDone(context, widgetId);
                    // Resets the fonts of both text lines on the host view after the texts are in
                    // place.
                    animateWidgetTextReset(context, widgetView, widgetId);
                }
            }, 10);
        }

        // Cleared synchronously, before either delayed pass has run.
        relayoutInProgress = false;

        if (debug)
            Log.d(getThisClass().getSimpleName(), "relayoutWidgetUniversal widgetID = " + widgetId + ", DONE");
    }

    /**
     * Passes null views and remote false, so only the host view's two text lines get their font
     * through UtilsWidgets.
     */
    public void animateWidgetTextReset(Context context, View localView, int widgetId) {
        UtilsWidgets.setTextFontUniversal(context, R.id.widget_interactive_text_top, null, localView, false, widgetId);
        UtilsWidgets.setTextFontUniversal(context, R.id.widget_interactive_text_bottom, null, localView, false, widgetId);
    }

    /**
     * Same skip, post and record pattern as the other text callbacks, for the satellite value.
     */
    @Override
    public void onSatelliteUpdated(Context context, String value) {
        if (lastSatelliteText.equals(value)) return;

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (satelliteWidgetIds.size() > 0) {
                    for (int widgetID : satelliteWidgetIds) {
                        updateTextForWidget(context, widgetID, value, true, false);
                    }
                    lastSatelliteText = value;
                }
            }
        });
    }

    /** Hides the widget's own texts, the top and the bottom line, on its local view. */
    public void hideWidgetTexts(Context context, View originalWidgetView, int widgetId) {
        UtilsWidgets.hideView(context, R.id.widget_interactive_text_top, null, originalWidgetView, false, widgetId);
        UtilsWidgets.hideView(context, R.id.widget_interactive_text_bottom, null, originalWidgetView, false, widgetId);
    }

    /**
     * Creates the manager if needed and relayouts every owned widget. The try wraps the whole
     * loop, so an exception from one widget stops the relayout of the ones after it.
     */
    @Override
    public void onRelayoutAllWidgets(Context context) {
        try {
            if (allWidgetIds != null) {
                for (int widgetId : allWidgetIds) {
                    if (debug)
                        Log.d(getThisClass().getSimpleName(), "onRelayoutAllWidgets");
                    if (FCC_Service.appWidgetManager == null) {
                        FCC_Service.appWidgetManager = AppWidgetManager.getInstance(context);
                    }
                    relayoutWidget(context, widgetId, false);
                }
            }
        } catch (ConcurrentModificationException clm) {
            clm.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same gating as pauseAlbumArtRotation, posting a resume of the current set to the main
     * handler.
     */
    public void resumeAlbumArtRotation() {

        if (debug)
            Log.d(getThisClass().getSimpleName(), "resumeAlbumArtRotationProcessing");

        if (albumArtAnimatorSet != null && Launcher.customArrowEnabled) {

            final Runnable method = new Runnable() {
                @Override
                public void run() {

                    if (debug)
                        Log.d(getThisClass().getSimpleName(), "resumeAlbumArtRotationProcessing GO isRunning = " + albumArtAnimatorSet.isRunning());

                    AnimatorSet animatorSet = albumArtAnimatorSet;
                    if (animatorSet != null) {
                        animatorSet.resume();
                    }
                }
            };
            FCC_Service.getMainHandler().post(method);
        }
    }

    /**
     * Sets the selected state of one text view, not a number, using fresh RemoteViews and the host
     * view.
     */
    public void setIntValueForWidget(Context context, int textViewId, int widgetId, boolean selected) {
        UtilsWidgets.setTextSelectedUniversal(context, textViewId, selected,
                getRemoteViews(context, widgetId),
                findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId,
                false);
    }

    /**
     * Forces a rebuild, then adds the id to allWidgetIds when the component name contains this
     * provider's simple name. The match is a substring test, so a name that contains another
     * provider's simple name also matches it. An owned id then gets defaults and a relayout.
     */
    @Override
    public void onNewWidgetPut(Context context, Integer widgetID, String fullComponentName) {
        if (Launcher.debugLogging)
            Log.d(getThisClass().getSimpleName(), "onNewWidgetPut widgetID = " + widgetID + ", componentName = " + fullComponentName +
                    ", thisClass = " + widgetClassOverride.getSimpleName());

        boolean addedToList = false;
        updateThisWidgetIds(context, true);

        if (fullComponentName != null && fullComponentName.contains(widgetClassOverride.getSimpleName())) {

            if (allWidgetIds != null && !allWidgetIds.contains(widgetID)) {
                if (Launcher.debugLogging)
                    Log.d(getThisClass().getSimpleName(), "onNewWidgetPut ADD to thisRemoteAndLocalWidgetIds = " + widgetID + " before => " + allWidgetIds);
                allWidgetIds.add(widgetID);
                addedToList = true;

                if (Launcher.debugLogging)
                    Log.d(getThisClass().getSimpleName(), "onNewWidgetPut ADD to thisRemoteAndLocalWidgetIds = " + widgetID + " after => " + allWidgetIds);
            }
        }

        // Either the id was just added or the rebuild already found it; initNewWidget writes the
        // defaults before relayoutWidget reads them.
        if (addedToList || allWidgetIds != null && allWidgetIds.contains(widgetID)) {

            if (Launcher.debugLogging)
                Log.d(getThisClass().getSimpleName(), "onNewWidgetPut DefaultAppOnClick widgetID = "
                        + widgetID + " => initNewWidget and relayoutWidgetUniversal");

            initNewWidget(context);
            relayoutWidget(context, widgetID, false);
        }

    }

    /**
     * Creates the static map on first use; a later text for the same id replaces the earlier one.
     */
    public void putPrimaryText(int widgetId, String text) {
        if (primaryTexts == null) primaryTexts = new HashMap<>();
        primaryTexts.put(widgetId, text);
    }

    /**
     * view_type picks which view in the layout gets the text; needRefresh is passed as true.
     */
    public void setPrimaryTextForWidget(Context context, int view_type, int widgetId,
                                        String text) {
        UtilsWidgets.setTextUniversal(context, view_type, text,
                getRemoteViews(context, widgetId),
                findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true,
                false);
    }

    public void putSecondaryText(int widgetId, String text) {
        if (secondaryTexts == null) secondaryTexts = new HashMap<>();
        secondaryTexts.put(widgetId, text);
    }

    public void setTextWithViews(Context context, int view_type, int widgetId,
                                 String text, RemoteViews views) {
        UtilsWidgets.setTextUniversal(context, view_type, text, views,
                findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId, true,
                false);
    }

    /**
     * Writes the static field, so every instance sees the change.
     */
    public void setAutofitAllowed(boolean autofitAllowed) {
        FccWidget.autofitAllowed = autofitAllowed;
    }

    public void setWidgetClass(Class<?> widgetClass) {
        this.widgetClassOverride = widgetClass;
    }

    public void setAutofitFlag(boolean autofitFlag) {
        this.autofitFlag = autofitFlag;
    }

    /**
     * Called on every up, cancel and move event. While the press animation is still running it
     * only records the release, and the press end action moves the view back. Otherwise it moves
     * the view back to savedY over 50 ms, e.g. savedY 200 and the view at 205 give
     * translationYBy(-5). Nothing moves when no press captured a position.
     */
    public void animateReleaseReturn(View view) {
        if (isPressed) {
            hasPendingRelease = true;
            return;
        }
        hasPendingRelease = false;
        if (savedY != null) {
            view.animate()
                    .setDuration(50L)
                    .translationYBy(savedY - view.getY())
                    .withEndAction(createResetRunnable(view))
                    .setInterpolator(Launcher.interpolator);
        }
    }

    /**
     * Uses the stored dp value, or the subclass default that saveBottomMargin stores, and converts
     * it to pixels through AppUtils.dpToPx; a missing value with a zero default gives 0.
     */
    public int getBottomMargin(Context context, SharedPreferences prefs, int
            widgetId) {
        return AppUtils.dpToPx(context,
                prefs.contains("widget_bottom_margin_dp_" + widgetId)
                        ? prefs.getInt("widget_bottom_margin_dp_" + widgetId, 0)
                        : saveBottomMargin(context, prefs, widgetId));
    }

    public void setAutofitDefault(boolean autofitDefault) {
        this.autofitDefault = autofitDefault;
    }


    public void setAutofitScale(float scale) {
        this.autofitScale = scale;
    }

    public void setWidgetIdsInProcess(boolean in_process) {
        widgetIdsInProcess = in_process;
    }

    /**
     * Builds the broadcast with action "ru.norrirel.flycontrolcenter.PARSE_AND_LAUNCH", carrying
     * the widget's chosen click target ("#none" by default) as "pkg" and the split-mode flag,
     * false by default, as "splitMode".
     */
    public Intent getBroadcastClickIntent(Context context, SharedPreferences prefs,
                                          int widgetId) {
        String pkg = prefs.getString("widget_app_on_click_" + widgetId, getDefaultAppOnClick());
        Boolean splitMode = prefs.getBoolean("widget_run_in_split_mode_" + widgetId, false);

        Intent intent = new Intent("ru.norrirel.flycontrolcenter.PARSE_AND_LAUNCH");
        intent.putExtra("pkg", pkg);
        intent.putExtra("splitMode", splitMode);
        if (debug)
            Log.d(getThisClass().getSimpleName(), "getBroadcastClickIntent pkg = " + pkg);
        return intent;
    }

    /**
     * Posts to the main handler. It starts the set only if it is not already started, then marks
     * rotation as running, so later calls from startOrResumeAlbumArtRotation resume instead.
     */
    public void startAlbumArtRotation() {

        if (albumArtAnimatorSet != null && Launcher.customArrowEnabled) {

            final Runnable method = new Runnable() {
                @Override
                public void run() {
                    if (albumArtAnimatorSet != null && !albumArtAnimatorSet.isStarted()) {
                        albumArtAnimatorSet.start();
                    }
                    albumArtRotationRunning = true;
                }
            };
            FCC_Service.getMainHandler().post(method);
        }
    }

    /**
     * No repeat check: every call posts and redraws all RAM widgets.
     */
    @Override
    public void onRamUpdated(Context context, String value) {
        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ramWidgetIds.size() > 0) {
                    for (int widgetID : ramWidgetIds) {
                        updateTextForWidget(context, widgetID, value, true, false);
                    }
                }
            }
        });
    }


    public void setDebug(boolean debug) {
        if (debug) this.debug = true;
        else this.debug = false;
    }

    /**
     * After a first start, calls resume; prepareAlbumArtRotation resets the flag, so a freshly
     * built set is started.
     */
    public void startOrResumeAlbumArtRotation() {
        if (debug)
            Log.d(getThisClass().getSimpleName(), "startOrResumeAlbumArtRotationProcessing");

        if (albumArtRotationRunning) resumeAlbumArtRotation();
        else startAlbumArtRotation();
    }

    /**
     * For each route widget, the primary text becomes rightLinePrimary, the secondary text
     * leftText, and the icon the manoeuvre bitmap. For one navigation package only, the part of
     * leftText before the first comma is matched, ignoring case, against a Russian or an English
     * label, and a match replaces the bitmap with an arrow drawable. navPackageName must not be
     * null, since the switch is on a String.
     */
    @Override
    public void onNavigationUpdated(Context context, String navPackageName, String
            leftText, String rightLinePrimary, String rightLineOne, Bitmap maneuverBitmap) {
        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (routeWidgetIds.size() > 0) {
                    for (int widgetID : routeWidgetIds) {
                        updateTextForWidget(context, widgetID, rightLinePrimary, true, false);

                        setSecondaryText(context, widgetID, leftText, true, false);

                        // The bitmap goes into icon_one first, so an arrow matched below draws
                        // over it and an unmatched manoeuvre keeps the bitmap.
                        setAlbumArt(context,
                                getRemoteViews(context, widgetID),
                                widgetID, maneuverBitmap, true, false);

                        switch (navPackageName) {
                            case "ru.yandex.yandexnavi":
                                // Example: a leftText of "Left, 300 m" gives "Left", which selects
                                // ic_arrow_left; text without a comma is used whole.
                                String manoeuvre = leftText.split(",")[0];
                                if (manoeuvre.equalsIgnoreCase("Прямо") || manoeuvre.equalsIgnoreCase("Straight"))
                                    setIconResource(context, getRemoteViews(context, widgetID), widgetID, R.drawable.ic_arrow_up, true, false);
                                else if (manoeuvre.equalsIgnoreCase("Налево") || manoeuvre.equalsIgnoreCase("Left"))
                                    setIconResource(context, getRemoteViews(context, widgetID), widgetID, R.drawable.ic_arrow_left, true, false);
                                else if (manoeuvre.equalsIgnoreCase("Направо") || manoeuvre.equalsIgnoreCase("Right"))
                                    setIconResource(context, getRemoteViews(context, widgetID), widgetID, R.drawable.ic_arrow_right, true, false);
                                else if (manoeuvre.equalsIgnoreCase("Съезд налево") || manoeuvre.equalsIgnoreCase("Exit (left)"))
                                    setIconResource(context, getRemoteViews(context, widgetID), widgetID, R.drawable.ic_arrow_left_exit, true, false);
                                else if (manoeuvre.equalsIgnoreCase("Съезд направо") || manoeuvre.equalsIgnoreCase("Exit (right)"))
                                    setIconResource(context, getRemoteViews(context, widgetID), widgetID, R.drawable.ic_arrow_right_exit, true, false);
                                else if (manoeuvre.equalsIgnoreCase("Разворот") || manoeuvre.equalsIgnoreCase("U-turn"))
                                    setIconResource(context, getRemoteViews(context, widgetID), widgetID, R.drawable.ic_arrow_u_turn, true, false);
                                else if (manoeuvre.equalsIgnoreCase("Круговое движение") || manoeuvre.equalsIgnoreCase("Roundabout"))
                                    setIconResource(context, getRemoteViews(context, widgetID), widgetID, R.drawable.ic_arrow_roundabout, true, false);
                                else if (manoeuvre.equalsIgnoreCase("До конца маршрута") || manoeuvre.equalsIgnoreCase("to your destination"))
                                    setIconResource(context, getRemoteViews(context, widgetID), widgetID, R.drawable.ic_arrow_target, true, false);
                                break;
                        }
                    }
                }
            }
        });
    }


    /**
     * Writes the subclass default click target for each owned widget that has none. A stored
     * literal "null" counts as missing, since it matches the getString default. A null default or
     * an empty id list writes nothing.
     */
    public void setDefaultAppOnClick(Context context) {
        try {
            String defaultApp = getDefaultAppOnClick();
            Log.d(getThisClass().getSimpleName(), "setDefaultAppOnClick => " + defaultApp + ", thisRemoteAndLocalWidgetIds = " + allWidgetIds);
            if (defaultApp != null && allWidgetIds != null && allWidgetIds.size() > 0) {
                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                for (int widget_id : allWidgetIds) {
                    String widgetDefaultApp =
                            prefs.getString("widget_default_app_on_click_" + widget_id, "null");
                    if (widgetDefaultApp.equals("null")) {
                        Log.d(getThisClass().getSimpleName(), "setDefaultAppOnClick DO => " + defaultApp + ", widgetID = " + widget_id);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("widget_default_app_on_click_" + widget_id, defaultApp);
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses one of three paths. With autofit off, globally or for the widget, or when there are
     * no prefs, it relayouts an owned widget. When the first autofit is already done, it does the
     * same. Otherwise it builds a compact and a large variant through ResizableWidgetHelper,
     * pushes them as one RemoteViews pair, marks autofit done and relayouts. onWidgetIdUpdated
     * runs on every path.
     */
    void updateAndRelayoutWidget(Context context, AppWidgetManager appWidgetManager,
                                 SharedPreferences prefs, int widgetId) {
        if (debug)
            Log.d(getThisClass().getSimpleName(), "updateAndRelayoutWidget = " + widgetId);
        // Inside this condition autofitAllowed is true, so a widget without its own preference
        // counts as allowed.
        if (autofitAllowed && prefs != null &&
                prefs.getBoolean("widget_allow_text_autofit_" + widgetId, autofitAllowed)) {
            if (prefs.getBoolean("widget_first_text_autofit_done_" + widgetId, false)) {
                if (allWidgetIds != null && allWidgetIds.contains(widgetId))
                    relayoutWidget(context, widgetId, true);
            } else {
                if (debug)
                    Log.d(getThisClass().getSimpleName(), "updateAndRelayoutWidget init ResizableWidgetHelper autofit widgetID = " + widgetId + ", primaryText = " + getPrimaryTextById(widgetId) + ", secondaryText = " + getSecondaryTextById(widgetId));
                // The base views are shared by both build calls; the last two arguments give the
                // cached texts that the sizing works from.
                RemoteViews remoteViewsBase = new RemoteViews(context.getPackageName(), getLayoutId(context, widgetId));
                RemoteViews remoteViewsMinNew = ResizableWidgetHelper.build(context, prefs, autofitDefault, autofitFlag, getLayoutId(context, widgetId), remoteViewsBase, findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), appWidgetManager, widgetId, null, false, autofitScale, autofitStep, getPrimaryTextFor(context, widgetId), getSecondaryTextFor(context, widgetId));
                RemoteViews remoteViewsMaxNew = ResizableWidgetHelper.build(context, prefs, autofitDefault, autofitFlag, getLayoutId(context, widgetId), remoteViewsBase, findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), appWidgetManager, widgetId, null, true, autofitScale, autofitStep, getPrimaryTextFor(context, widgetId), getSecondaryTextFor(context, widgetId));
                // RemoteViews(landscape, portrait): the compact variant is used in landscape and
                // the large one in portrait.
                RemoteViews remoteViews = new RemoteViews(remoteViewsMinNew, remoteViewsMaxNew);
                appWidgetManager.updateAppWidget(widgetId, remoteViews);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("widget_first_text_autofit_done_" + widgetId, true);
                editor.apply();

                if (allWidgetIds != null && allWidgetIds.contains(widgetId))
                    relayoutWidget(context, widgetId, true);
            }
        } else {
            if (allWidgetIds != null && allWidgetIds.contains(widgetId))
                relayoutWidget(context, widgetId, true);
        }
        onWidgetIdUpdated(context, widgetId);
    }

    /**
     * Writes the subclass background style for widgets without one; the literal "null" marks a
     * missing value. The base default is null, so nothing is written unless a subclass overrides
     * it.
     */
    public void setDefaultBackgroundStyle(Context context) {
        try {
            String defaultBackgroundStyle = getDefaultBackgroundStyle(context);
            if (defaultBackgroundStyle != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    String widgetDefaultBackgroundStyle =
                            prefs.getString("widget_background_style_default_" + widget_id, "null");

                    if (widgetDefaultBackgroundStyle.equals("null")) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("widget_background_style_default_" + widget_id, defaultBackgroundStyle);
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers one id: caches its icon sizes in pixels, records its layout, adds it to the
     * remote, local and all lists, adds it to the list of its data type, applies the icon
     * migrations below, and adds it to the album-art list when asked. The lists and layoutIds must
     * already exist, so it runs after updateThisWidgetIds has created them.
     */
    public void updateThisWidgetId(Context context, int appWidgetId) {

        SharedPreferences prefs = getPreferences(context);
        int iconSizeLand = prefs.getInt("widget_icon_size_dp_" + appWidgetId,
                AppUtils.getDefaultIconSizeDp(context));

        // Portrait size falls back to the stored landscape size, which in turn falls back to the
        // app-wide default.
        int iconSizePort = prefs.getInt("widget_icon_size_port_dp_" + appWidgetId,
                iconSizeLand);
        try {
            iconSizeLandMap.put(appWidgetId, AppUtils.dpToPx(context, iconSizeLand));
            iconSizePortMap.put(appWidgetId, AppUtils.dpToPx(context, iconSizePort));
        } catch (ConcurrentModificationException clm) {
            clm.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An unset preference counts as "remote".
        String remoteOrLocal = prefs.getString("widget_remote_or_local_" + appWidgetId,
                "remote");

        layoutIds.put(appWidgetId, getDefaultLayoutId(context, appWidgetId));

        // contains() means any stored value with "remote" in it selects the remote list.
        if (remoteOrLocal.contains("remote") && !remoteWidgetIds.contains(appWidgetId))
            remoteWidgetIds.add(appWidgetId);
        remoteOrLocal.contains("local");

        // Every id joins the local list, whatever the stored value.
        if (!localWidgetIds.contains(appWidgetId))
            localWidgetIds.add(appWidgetId);


        if (!allWidgetIds.contains(appWidgetId)) {
            if (debug && getThisClass().getSimpleName().contains("Icon")) {
                Log.d(getThisClass().getSimpleName(), "updateThisWidgetId thisRemoteAndLocalWidgetIds ADD ACTUALLY => " + appWidgetId + " !!!, instance = " + allWidgetIds);
            }

            allWidgetIds.add(appWidgetId);
        }

        if (debug && getThisClass().getSimpleName().contains("Icon")) {
            Log.d(getThisClass().getSimpleName(), "updateThisWidgetId thisRemoteAndLocalWidgetIds after => " + allWidgetIds.size() + " => " + allWidgetIds);
        }
        // The base default type is "", which matches no case, so such a widget joins no data list
        // and receives no live values.
        String textToShow = prefs.getString("widget_text_inside_" + appWidgetId, getDefaultTextInside(context));
        if (debug)
            Log.d(getThisClass().getSimpleName(), "updateThisWidgetId getDefaultTextInside = " + getDefaultTextInside(context) + ", textType = " + textToShow + ", widgetID = " + appWidgetId);

        switch (textToShow) {
            case "text_inside_speed":
                if (!speedWidgetIds.contains(appWidgetId)) {
                    speedWidgetIds.add(appWidgetId);
                }
                break;
            case "text_inside_direction_degrees":
                if (!directionDegreesWidgetIds.contains(appWidgetId))
                    directionDegreesWidgetIds.add(appWidgetId);
                break;
            case "text_inside_direction":
                if (!directionWidgetIds.contains(appWidgetId))
                    directionWidgetIds.add(appWidgetId);
                break;
            case "text_inside_satellite":
                if (!satelliteWidgetIds.contains(appWidgetId)) {
                    satelliteWidgetIds.add(appWidgetId);

                    if (debug)
                        Log.d(getThisClass().getSimpleName(), "updateThisWidgetId textSatellitesNumberWidgetsIds of satellite widgetID => " + appWidgetId + ", icon = " + prefs.getInt("widget_icon_" + appWidgetId, 0));

                    int currentIcon = prefs.getInt("widget_icon_" + appWidgetId, 0);
                    // Runs only when the id first joins the satellite list after a rebuild: a
                    // stored icon index of 72 becomes 117, and the stored primary text sizes for
                    // both orientations are removed so defaults apply on the next read.
                    if (currentIcon == 72) {

                        if (debug)
                            Log.d(getThisClass().getSimpleName(), "updateThisWidgetId migration of satellite widgetID => " + appWidgetId);

                        prefs.edit().putInt("widget_icon_" + appWidgetId, 117).apply();

                        prefs.edit().remove("widget_size_port_primary_text_dp_" + appWidgetId).apply();
                        prefs.edit().remove("widget_size_land_primary_text_dp_" + appWidgetId).apply();
                    }
                }
                break;
            case "text_inside_parking_last":
                if (!parkingLastWidgetIds.contains(appWidgetId))
                    parkingLastWidgetIds.add(appWidgetId);
                break;
            case "text_inside_parking_today":
                if (!parkingTodayWidgetIds.contains(appWidgetId))
                    parkingTodayWidgetIds.add(appWidgetId);
                break;
            case "text_inside_tpms":
                if (!tpmsWidgetIds.contains(appWidgetId)) {
                    tpmsWidgetIds.add(appWidgetId);
                    // For TPMS widgets a stored icon index of 72 is removed.
                    // setDefaultIconResource then sees -1 and can write the subclass default.
                    int currentIcon = prefs.getInt("widget_icon_" + appWidgetId, 0);
                    if (currentIcon == 72) {
                        prefs.edit().remove("widget_icon_" + appWidgetId).apply();
                    }
                }
                break;
            case "text_inside_speedlimit":
                if (!speedLimitWidgetIds.contains(appWidgetId)) {
                    speedLimitWidgetIds.add(appWidgetId);

                    if (debug)
                        Log.d(getThisClass().getSimpleName(), "textSpeedlimitWidgetsIds add widgetID => " + appWidgetId + ", icon = " + prefs.getInt("widget_icon_" + appWidgetId, 0));

                    int currentIcon = prefs.getInt("widget_icon_" + appWidgetId, 0);
                    // For speed-limit widgets a stored icon index of 53 becomes 122.
                    if (currentIcon == 53) {

                        if (debug)
                            Log.d(getThisClass().getSimpleName(), "textSpeedlimitWidgetsIds migration of speedlimit widgetID => " + appWidgetId);

                        prefs.edit().putInt("widget_icon_" + appWidgetId, 122).apply();
                    }
                }
                break;
            case "text_inside_altitude":
                if (!altitudeWidgetIds.contains(appWidgetId))
                    altitudeWidgetIds.add(appWidgetId);
                break;

            case "text_inside_route":
                if (!routeWidgetIds.contains(appWidgetId)) {
                    routeWidgetIds.add(appWidgetId);
                    int currentIcon = prefs.getInt("widget_icon_" + appWidgetId, 0);
                    // For route widgets a stored icon index of 72 is removed and the click target
                    // becomes "#navi_from_notification".
                    if (currentIcon == 72) {
                        prefs.edit().remove("widget_icon_" + appWidgetId).apply();
                        prefs.edit().putString("widget_app_on_click_" + appWidgetId, "#navi_from_notification").apply();
                    }
                }
                break;
            case "text_inside_ram":
                if (!ramWidgetIds.contains(appWidgetId))
                    ramWidgetIds.add(appWidgetId);
                break;
            case "text_inside_weather_current":
                if (!weatherCurrentWidgetIds.contains(appWidgetId))
                    weatherCurrentWidgetIds.add(appWidgetId);
                weatherCurrentUsed = true;
                break;
            case "text_inside_weather_3h":
                if (!weather3hWidgetIds.contains(appWidgetId))
                    weather3hWidgetIds.add(appWidgetId);
                if (!weather3hUsed) {
                    weather3hUsed = true;
                    // the first widget that needs the 3-hour value has the weather fetched at once, not a period later
                    FCC_Service.notifyTemperatureUnitChanged(context);
                }
                break;
            case "text_inside_sunrise_time":
                if (!sunriseTimeWidgetIds.contains(appWidgetId))
                    sunriseTimeWidgetIds.add(appWidgetId);
                break;
            case "text_inside_time":
                if (!timeWidgetIds.contains(appWidgetId))
                    timeWidgetIds.add(appWidgetId);
                break;
            case "text_inside_trip_time":
                if (!tripTimeWidgetIds.contains(appWidgetId))
                    tripTimeWidgetIds.add(appWidgetId);
                break;
            case "text_inside_trip_distance":
                if (!tripDistanceWidgetIds.contains(appWidgetId))
                    tripDistanceWidgetIds.add(appWidgetId);
                break;
            case "text_inside_trip_average_speed":
                if (!tripAverageSpeedWidgetIds.contains(appWidgetId))
                    tripAverageSpeedWidgetIds.add(appWidgetId);
                break;
            case "text_inside_time_to_sunrise":
                if (!timeToSunriseWidgetIds.contains(appWidgetId))
                    timeToSunriseWidgetIds.add(appWidgetId);
                break;
            case "text_inside_accvoltage":
                if (!accVoltageWidgetIds.contains(appWidgetId))
                    accVoltageWidgetIds.add(appWidgetId);
                break;
            case "text_inside_streetname":
                if (!streetnameWidgetIds.contains(appWidgetId))
                    streetnameWidgetIds.add(appWidgetId);
                break;
            case "text_inside_tripcombined":
                if (!tripCombinedWidgetIds.contains(appWidgetId))
                    tripCombinedWidgetIds.add(appWidgetId);
                break;
            case "text_inside_obd":
                if (!obdWidgetIds.contains(appWidgetId))
                    obdWidgetIds.add(appWidgetId);
                break;
            case "text_inside_direction_full":
                if (!directionFullWidgetIds.contains(appWidgetId))
                    directionFullWidgetIds.add(appWidgetId);
                break;
            case "text_inside_none":
                // "none" clears both text lines at once, and the widget joins no data list.
                updateTextForWidget(context, appWidgetId, "", true, false);
                setSecondaryText(context, appWidgetId, "", true, false);
                break;
        }

        // Checked at rebuild time, so a change of Launcher.customArrowEnabled takes effect only
        // after the next forced rebuild.
        if (Launcher.customArrowEnabled) {
            if (prefs.getBoolean("widget_animate_album_art_" + appWidgetId, false)) {
                if (!albumArtWidgetIds.contains(appWidgetId))
                    albumArtWidgetIds.add(appWidgetId);
            }
        }
    }

    /**
     * Runs on the calling thread, without the background handler, and every call redraws all time
     * widgets. The primary line is the time in a 12 h or 24 h format, each with a variant chosen
     * by FCC_Service.bluetoothConnected. The secondary line is weekday, day and month in the
     * default locale.
     */
    @Override
    public void onTimeUpdated(Context context) {
        if (timeWidgetIds.size() > 0) {
            Date date = new Date();

            SharedPreferences sPref = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            // The key has no widget id, so one 12 h setting covers all time widgets.
            boolean format12h = sPref.getBoolean("widget_12h_format_", false);
            String widgetTimeText = !format12h ?
                    FCC_Service.bluetoothConnected ? FCC_Service.timeFormat24h.format(date)
                            : FCC_Service.timeFormat24hAlt.format(date)
                    :
                    FCC_Service.bluetoothConnected ? FCC_Service.timeFormat12h.format(date)
                            : FCC_Service.timeFormat12hAlt.format(date);

            SimpleDateFormat dateFormat;
            // No locale is passed, so names follow the device default locale.
            dateFormat = new SimpleDateFormat("EEEE, d MMMM");
            String secondaryWidgetTimeText = dateFormat.format(date);
            // Capitalises only the first character, e.g. "monday, 3 march" becomes "Monday, 3
            // march".
            secondaryWidgetTimeText = secondaryWidgetTimeText.substring(0, 1).toUpperCase() + secondaryWidgetTimeText.substring(1);

            for (int widgetID : timeWidgetIds) {
                updateTextForWidget(context, widgetID, widgetTimeText, true, false);
                setSecondaryText(context, widgetID, secondaryWidgetTimeText, true, false);
            }
        }
    }

    /**
     * Writes the subclass default style name for widgets without one; "null" marks a missing
     * value.
     */
    public void setDefaultStyleName(Context context) {
        try {
            String defaultStyle = getDefaultStyleName();
            if (defaultStyle != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    String widgetDefaultStyleName = prefs.getString("widget_default_style_name_" + widget_id, "null");

                    if (widgetDefaultStyleName.equals("null")) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("widget_default_style_name_" + widget_id, defaultStyle);
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds every id list and size map when forced or on first use, dropping the
     * provider-lookup cache in UtilsWidgets, fetching this provider's widget ids, and registering
     * each through updateThisWidgetId. A call without force, once the lists exist, only makes sure
     * the text and layout maps are there.
     */
    public void updateThisWidgetIds(Context context, boolean forceUpdate) {

        if (debug)
            Log.d(getThisClass().getSimpleName(), "updateThisWidgetIds VVVVVVVVVVVVVVVVV START updateThisWidgetIdsIsInProcess = " + widgetIdsInProcess + ", thisRemoteAndLocalWidgetIds = " + (allWidgetIds == null ? "null" : allWidgetIds.size()));

        // Another rebuild is running somewhere, since the guard is static, so this call changes
        // nothing.
        if (widgetIdsInProcess) return;

        if (debug && getThisClass().getSimpleName().contains("Icon"))
            Log.d(getThisClass().getSimpleName(), "updateThisWidgetIds thisRemoteAndLocalWidgetIds VVVVVVVVVVVVVVVVV START");

        widgetIdsInProcess = true;

        if (primaryTexts == null) {
            primaryTexts = new HashMap<>();
            secondaryTexts = new HashMap<>();
        }
        // Forced rebuilds replace the static layout map, dropping the entries of other instances
        // too; their next getLayoutId falls back to getDefaultLayoutId.
        if (layoutIds == null || forceUpdate) {
            layoutIds = new HashMap<>();
        }

        // New list objects are made rather than cleared, so an iteration already running over an
        // old list finishes on the old contents.
        if (forceUpdate || allWidgetIds == null) {
            allWidgetIds = new CopyOnWriteArrayList<>();
            remoteWidgetIds = new CopyOnWriteArrayList<>();
            localWidgetIds = new CopyOnWriteArrayList<>();

            speedWidgetIds = new CopyOnWriteArrayList<>();
            altitudeWidgetIds = new CopyOnWriteArrayList<>();
            directionWidgetIds = new CopyOnWriteArrayList<>();
            directionFullWidgetIds = new CopyOnWriteArrayList<>();
            directionDegreesWidgetIds = new CopyOnWriteArrayList<>();
            satelliteWidgetIds = new CopyOnWriteArrayList<>();
            tripTimeWidgetIds = new CopyOnWriteArrayList<>();
            tripAverageSpeedWidgetIds = new CopyOnWriteArrayList<>();
            tripDistanceWidgetIds = new CopyOnWriteArrayList<>();
            parkingLastWidgetIds = new CopyOnWriteArrayList<>();
            parkingTodayWidgetIds = new CopyOnWriteArrayList<>();
            speedLimitWidgetIds = new CopyOnWriteArrayList<>();
            ramWidgetIds = new CopyOnWriteArrayList<>();
            streetnameWidgetIds = new CopyOnWriteArrayList<>();
            accVoltageWidgetIds = new CopyOnWriteArrayList<>();
            timeWidgetIds = new CopyOnWriteArrayList<>();
            weatherCurrentWidgetIds = new CopyOnWriteArrayList<>();
            weather3hWidgetIds = new CopyOnWriteArrayList<>();
            sunriseTimeWidgetIds = new CopyOnWriteArrayList<>();
            timeToSunriseWidgetIds = new CopyOnWriteArrayList<>();
            routeWidgetIds = new CopyOnWriteArrayList<>();

            tpmsWidgetIds = new CopyOnWriteArrayList<>();
            tripCombinedWidgetIds = new CopyOnWriteArrayList<>();
            albumArtWidgetIds = new CopyOnWriteArrayList<>();
            obdWidgetIds = new CopyOnWriteArrayList<>();

            iconSizeLandMap = new ArrayMap<>();
            iconSizePortMap = new ArrayMap<>();

            //add widget ids to the list, as launcher.db holds them now
            UtilsWidgets.appWidgetIdToProvider = null;
            int[] appWidgetIds = UtilsWidgets.getAllWidgetIdsByProvider(context, new ComponentName(context, getThisClass()), localWidgetIds);

            if (debug)
                Log.d(getThisClass().getSimpleName(), "updateThisWidgetIds getThisClass() = " + getThisClass() + ", size => " + (appWidgetIds == null ? null : appWidgetIds.length));
            for (int appWidgetId : appWidgetIds) {
                updateThisWidgetId(context, appWidgetId);
            }
        }

        // Cleared only after all ids are registered.
        setWidgetIdsInProcess(false);

        if (debug && getThisClass().getSimpleName().contains("Icon"))
            Log.d(getThisClass().getSimpleName(), "updateThisWidgetIds thisRemoteAndLocalWidgetIds ()()()()()()()() END");

        if (debug && getThisClass().getSimpleName().contains("Icon"))
            Log.d(getThisClass().getSimpleName(), "updateThisWidgetIds updateThisWidgetIdsIsInProcess = " + widgetIdsInProcess + " DONE");

        if (debug)
            Log.d(getThisClass().getSimpleName(), "updateThisWidgetIds XXXXXXXXXXXXXXXX END, thisRemoteAndLocalWidgetIds = " + (allWidgetIds == null ? "null" : allWidgetIds.size()));
    }


    /**
     * Returns the last cached primary text, or null when none was stored for the id.
     */
    public String getPrimaryTextFor(Context context, int widgetId) {
        return getPrimaryTextById(widgetId);
    }

    /**
     * Writes the subclass icon-to-text margin for widgets without one; -1 marks a missing value.
     * The base default is null, so nothing is written unless a subclass overrides it.
     */
    public void setDefaultIconToTextMargin(Context context) {
        try {
            Integer defaultMargin = getDefaultIconMargin();
            if (defaultMargin != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    int margin = prefs.getInt("widget_icon_to_text_margin_dp_" + widget_id, -1);

                    if (margin == -1) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("widget_icon_to_text_margin_dp_" + widget_id, defaultMargin);
                        if (prefs.getInt("widget_icon_to_text_margin_dp_" + widget_id, -1) == -1) {
                            editor.putInt("widget_icon_to_text_margin_dp_" + widget_id, defaultMargin);
                        }
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDirectionDegreesUpdated(Context context, String value) {
        if (lastDirectionDegreesText.equals(value)) return;

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (directionDegreesWidgetIds.size() > 0) {
                    for (int widgetID : directionDegreesWidgetIds) {
                        updateTextForWidget(context, widgetID, value, true, false);
                    }
                    lastDirectionDegreesText = value;
                }
            }
        });
    }


    /**
     * Writes the subclass icon index under the widget's icon key where getInt finds none, i.e.
     * gets -1.
     */
    public void setDefaultIconResource(Context context) {
        try {
            Integer defaultIconResource = getDefaultIconResource();
            if (defaultIconResource != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    int defaultIcon = prefs.getInt(getIconPrefKey(widget_id), -1);
                    if (defaultIcon == -1) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt(getIconPrefKey(widget_id), defaultIconResource);
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSecondaryTextFor(Context context, int widgetId) {
        return getSecondaryTextById(widgetId);
    }

    /**
     * Always writes the default-size key for a widget that lacks one, but the active size key only
     * when that is missing too, so a size the user chose survives.
     */
    public void setDefaultIconSize(Context context) {
        try {
            Integer iconSize = getDefaultIconSize();
            if (iconSize != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widgetId : this.allWidgetIds) {

                    int defaultIconSize = prefs.getInt("widget_default_icon_size_dp_" + widgetId, -1);
                    if (defaultIconSize == -1) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("widget_default_icon_size_dp_" + widgetId, iconSize);
                        // Read from prefs before apply, so it sees the state before this editor's
                        // writes.
                        if (prefs.getInt("widget_icon_size_dp_" + widgetId, -1) == -1) {
                            editor.putInt("widget_icon_size_dp_" + widgetId, iconSize);
                        }
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the missing-only setters, this one writes whenever the stored flag differs from the
     * default, so each initNewWidget run imposes the default again. With the base default false
     * and no stored value, nothing changes.
     */
    public void setDefaultTextEditable(Context context) {
        try {
            Boolean defaultEditable = getDefaultPrimaryTextEditable();
            if (defaultEditable != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    boolean editable = prefs.getBoolean("widget_is_primary_text_editable_" + widget_id, false);

                    if (editable != defaultEditable) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("widget_is_primary_text_editable_" + widget_id, defaultEditable);
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the hour hand angle at 0.5 degrees per minute of a 12-hour dial, shifted by
     * minuteOffset minutes; Calendar.HOUR runs from 0 to 11. Example: 3:50 with offset 15 gives
     * minute 65, then minute 5 and hour 4, then 245 minutes and 122.5 degrees. Example: 0:10 with
     * offset -20 gives minute 50 and hour -1, then hour 11 and 355 degrees. An offset beyond one
     * hour either way can leave the minute outside 0 to 60, and the result is then null.
     */
    public Float getHourHandAngle(int minuteOffset) {
        int hour = Calendar.getInstance().get(Calendar.HOUR);
        int minute = Calendar.getInstance().get(Calendar.MINUTE) + minuteOffset;

        // Exactly 60 is not wrapped here; the minute == 60 branch below handles it.
        if (minute > 60) {
            minute = minute - 60;
            hour = hour + 1;
        }
        if (minute < 0) {
            minute = minute + 60;
            hour = hour - 1;
        }
        if (hour < 0) hour = hour + 12;
        if (hour > 12) hour = hour - 12;
        if (hour < 0 || minute < 0 || hour > 12 || minute > 60) return null;
        // Hour 12 counts as 0, so the angle stays below 360.
        if (hour == 12) hour = 0;
        // Example: hour 4 with minute 60 becomes 5:00, which is 150 degrees.
        if (minute == 60) {
            hour = hour + 1;
            if (hour > 12) hour = hour - 12;
            minute = 0;
        }

        int totalMinutes = hour * 60 + minute;
        return 0.5f * totalMinutes;
    }


    /**
     * Writes only the widget_default_primary_text_size_* keys, for landscape and portrait, where
     * missing. applyTextSettings reads the widget_size_* keys and otherwise falls back to the
     * sizes passed to it.
     */
    public void setDefaultTextSizes(Context context) {
        try {
            Integer defaultPrimarySizeLand = getDefaultPrimarySizeLand();
            if (defaultPrimarySizeLand != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    int defaultValueLand = prefs.getInt("widget_default_primary_text_size_land_dp_" + widget_id, -1);

                    if (defaultValueLand == -1) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("widget_default_primary_text_size_land_dp_" + widget_id, defaultPrimarySizeLand);
                        if (prefs.getInt("widget_default_primary_text_size_land_dp_" + widget_id, -1) == -1) {
                            editor.putInt("widget_default_primary_text_size_land_dp_" + widget_id, defaultPrimarySizeLand);
                        }
                        editor.apply();
                    }
                }
            }

            Integer defaultPrimarySizePort = getDefaultPrimarySizePort();
            if (defaultPrimarySizePort != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    int defaultValuePort = prefs.getInt("widget_default_primary_text_size_port_dp_" + widget_id, -1);

                    if (defaultValuePort == -1) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("widget_default_primary_text_size_port_dp_" + widget_id, defaultPrimarySizePort);
                        if (prefs.getInt("widget_default_primary_text_size_port_dp_" + widget_id, -1) == -1) {
                            editor.putInt("widget_default_primary_text_size_port_dp_" + widget_id, defaultPrimarySizePort);
                        }
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRoundAlbum(Context context, SharedPreferences prefs, int widgetId) {
        return prefs.getBoolean("widget_round_album_" + widgetId, false);
    }


    /**
     * Writes the subclass remote-or-local value for widgets without one. The base default is null,
     * which leaves the preference unset, and updateThisWidgetId treats that as "remote".
     */
    public void setDefaultRemoteOrLocal(Context context) {
        try {
            String defaultRemoteOrLocal = getDefaultRemoteOrLocal();
            if (defaultRemoteOrLocal != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    String widgetRemoteOrLocalValue = prefs.getString("widget_remote_or_local_" + widget_id, null);

                    if (widgetRemoteOrLocalValue == null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("widget_remote_or_local_" + widget_id, defaultRemoteOrLocal);
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStreetnameUpdated(Context context, String value) {
        if (lastStreetnameText.equals(value)) return;

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (streetnameWidgetIds.size() > 0) {
                    for (int widgetID : streetnameWidgetIds) {
                        updateTextForWidget(context, widgetID, value, true, false);
                    }
                    lastStreetnameText = value;
                }
            }
        });
    }

    public int getIconToTextMargin(Context context, SharedPreferences prefs, int widgetId) {
        return AppUtils.dpToPx(context,
                prefs.contains("widget_icon_to_text_margin_dp_" + widgetId)
                        ? prefs.getInt("widget_icon_to_text_margin_dp_" + widgetId, 0)
                        : saveIconToTextMargin(context, prefs, widgetId));
    }

    public void setDefaultSecondaryTextSizes(Context context) {
        try {
            Integer defaultSecondarySizeLand = getDefaultSecondarySizeLand();
            if (defaultSecondarySizeLand != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    int defaultValueLand = prefs.getInt("widget_default_secondary_text_size_land_dp_" + widget_id, -1);

                    if (defaultValueLand == -1) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("widget_default_secondary_text_size_land_dp_" + widget_id,
                                defaultSecondarySizeLand);
                        if (prefs.getInt("widget_default_secondary_text_size_land_dp_" + widget_id,
                                -1) == -1) {
                            editor.putInt("widget_default_secondary_text_size_land_dp_" + widget_id,
                                    defaultSecondarySizeLand);
                        }
                        editor.apply();
                    }
                }
            }

            Integer defaultSecondarySizePort = getDefaultSecondarySizePort();
            if (defaultSecondarySizePort != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    int defaultValuePort = prefs.getInt("widget_default_secondary_text_size_port_dp_" + widget_id, -1);

                    if (defaultValuePort == -1) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("widget_default_secondary_text_size_port_dp_" + widget_id,
                                defaultSecondarySizePort);
                        if (prefs.getInt("widget_default_secondary_text_size_port_dp_" + widget_id,
                                -1) == -1) {
                            editor.putInt("widget_default_secondary_text_size_port_dp_" + widget_id,
                                    defaultSecondarySizePort);
                        }
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the cached layout and computes it from the style preferences when the map, the entry
     * or its value is missing.
     */
    public int getLayoutId(Context context, int widgetId) {
        int appliedLayoutId;

        if (layoutIds == null
                || !layoutIds.containsKey(widgetId)
                || layoutIds.get(widgetId) == null) {
            appliedLayoutId = getDefaultLayoutId(context, widgetId);
        } else {
            appliedLayoutId = layoutIds.get(widgetId);
        }
        return appliedLayoutId;
    }


    /**
     * Imposes the subclass default on every owned widget whenever the stored flag differs; a
     * missing flag reads as true. A null default, as in the base class, writes nothing.
     */
    public void setDefaultShowPrimary(Context context) {
        try {
            Boolean defaultShowPrimary = getDefaultShowPrimary();
            if (defaultShowPrimary != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    boolean showPrimary = prefs.getBoolean("widget_show_primary_text_by_default_" + widget_id, true);

                    if (showPrimary != defaultShowPrimary) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("widget_show_primary_text_by_default_" + widget_id, defaultShowPrimary);
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateWidgetById(Context context, int appWidgetId) {
        if (allWidgetIds != null && allWidgetIds.contains(appWidgetId)) {
            if (debug)
                Log.d(getThisClass().getSimpleName(), "onUpdateWidgetById widgetID = " + appWidgetId);
            relayoutWidget(context, appWidgetId, true);
        }
    }

    public int getLeftMargin(Context context, SharedPreferences prefs, int widgetId) {
        return AppUtils.dpToPx(context,
                prefs.contains("widget_left_margin_dp_" + widgetId)
                        ? prefs.getInt("widget_left_margin_dp_" + widgetId, 0)
                        : saveLeftMargin(context, prefs, widgetId));
    }

    public void setDefaultShowSecondary(Context context) {
        try {
            Boolean defaultShowSecondary = getDefaultShowSecondary();
            if (defaultShowSecondary != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    boolean showSecondary = prefs.getBoolean("widget_show_secondary_text_by_default_" + widget_id, true);

                    if (showSecondary != defaultShowSecondary) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("widget_show_secondary_text_by_default_" + widget_id, defaultShowSecondary);
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same skip and post pattern as the other callbacks, but here the value is recorded before the
     * loop.
     */
    @Override
    public void onParkingLastUpdated(Context context, String value) {
        if (lastParkingLastText.equals(value)) return;

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (parkingLastWidgetIds.size() > 0) {
                    lastParkingLastText = value;
                    for (int widgetID : parkingLastWidgetIds) {
                        updateTextForWidget(context, widgetID, value, true, false);
                    }
                }
            }
        });
    }

    /**
     * No repeat check; resetValues is not read.
     */
    @Override
    public void onSunriseTimeUpdated(Context context, String value, Boolean resetValues) {
        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sunriseTimeWidgetIds.size() > 0) {
                    for (int widgetID : sunriseTimeWidgetIds) {
                        if (debug)
                            Log.d(getThisClass().getSimpleName(), "onSunriseOrSunsetTimeUpdated = " + value + ", textSunriseTimeWidgetsIds = " + sunriseTimeWidgetIds);
                        updateTextForWidget(context, widgetID, value, true, false);
                    }
                }
            }
        });
    }

    /**
     * Writes the subclass alignment for widgets without one, unless the default is "auto", which
     * applyTextAlignment treats as no change. The default must not be null, since equals is called
     * on it.
     */
    public void setDefaultTextAlignment(Context context) {
        try {
            String defaultTextAlign = getDefaultTextAlignment(context);

            if (!defaultTextAlign.equals("auto") && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    String widgetTextAlign = prefs.getString("widget_text_alignment_" + widget_id,
                            "null");

                    if (widgetTextAlign.equals("null")) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("widget_text_alignment_" + widget_id, defaultTextAlign);
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateAllWidgetsData(Context context) {
        if (debug)
            Log.d(getThisClass().getSimpleName(), "onUpdateAllWidgetsData setWidgetData");
        refreshWidgetData(context);
    }

    @Override
    public void onTripAverageSpeedUpdated(Context context, String value) {
        if (lastTripAverageSpeedText.equals(value)) return;

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tripAverageSpeedWidgetIds.size() > 0) {
                    for (int widgetID : tripAverageSpeedWidgetIds) {
                        updateTextForWidget(context, widgetID, value, true, false);
                    }
                    lastTripAverageSpeedText = value;
                }
            }
        });
    }

    /**
     * 6 degrees per minute. Minute 0 becomes 60, so the top of the hour gives 360 rather than 0.
     * Example: minute 45 with offset 20 gives 65, then 5 and 30 degrees. One wrap is applied in
     * each direction.
     */
    public Float getMinuteHandAngle(int minuteOffset) {
        int minute = Calendar.getInstance().get(Calendar.MINUTE) + minuteOffset;

        if (minute == 0) minute = 60;
        if (minute > 60) minute = minute - 60;
        if (minute < 0) minute = minute + 60;

        return 6f * minute;
    }

    /**
     * getDefaultTextColor returns a colour resource id, resolved here with ContextCompat.getColor
     * before it is stored for widgets whose colour reads as -1.
     */
    public void setDefaultTextColor(Context context) {
        try {
            if (getDefaultTextColor() == null)
                return;

            Integer defaultTextColor = ContextCompat.getColor(context, getDefaultTextColor());

            if (defaultTextColor != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    int widgetDefaultTextColor = prefs.getInt("widget_default_text_color_" + widget_id, -1);

                    if (widgetDefaultTextColor == -1) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("widget_default_text_color_" + widget_id, defaultTextColor);
                        editor.apply();

                        Log.d(getThisClass().getSimpleName(), "defaultTextColor PUT = " + defaultTextColor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the icon in order of priority. A forced bitmap is only resized. Otherwise a saved
     * bitmap file is resized, tinted and optionally made round. Otherwise a stored icon index is
     * looked up in Icons.mainDrawableIds and drawn the same way, and a zero entry clears the icon.
     * With no index nothing is drawn. The result tells whether an icon was set.
     */
    public boolean applyIconSettings(Context context, RemoteViews views, View localView,
                                     int widgetId, SharedPreferences prefs,
                                     boolean remote, boolean needRefresh,
                                     Integer forcedAppIconResize, Bitmap forcedAppIconNotResized) {

        if (debug)
            Log.d(getThisClass().getSimpleName(), "applyWidgetIconSettings, " +
                    "widgetId = " + widgetId + ", " +
                    "forcedAppIconNotResized = " + forcedAppIconNotResized + ", " +
                    "isRemote = " + remote);

        // Size in dp: stored value, else forcedAppIconResize, else the app default; portrait falls
        // back to landscape, and the orientation flag picks one. Example: no stored sizes and
        // forcedAppIconResize 48 give 48 dp, converted to pixels.
        int iconSize = prefs.getInt("widget_icon_size_dp_" + widgetId, (forcedAppIconResize == null ? AppUtils.getDefaultIconSizeDp(context) : forcedAppIconResize));
        int iconSizePort = prefs.getInt("widget_icon_size_port_dp_" + widgetId, iconSize);
        int iconSizeFinal = AppUtils.dpToPx(context, Launcher.multiScreenOrientation ? iconSizePort : iconSize);

        boolean applyColorFilter = prefs.getBoolean("widget_apply_icon_color_" + widgetId, AppUtils.getDefaultApplyIconColor(context));

        boolean isRoundAlbum = isRoundAlbum(context, prefs, widgetId);
        int iconColor = prefs.getInt("widget_icon_color_filter_" + widgetId, AppUtils.getDefaultIconColorFilter(context));

        // A forced bitmap skips tinting and rounding.
        if (forcedAppIconNotResized != null) {
            if (debug)
                Log.d(getThisClass().getSimpleName(), "applyWidgetIconSettings forcedAppIconNotResized widgetID = " + widgetId);

            forcedAppIconNotResized = AppUtils.resizeBitmap(forcedAppIconNotResized, iconSizeFinal);
            UtilsWidgets.setImageBitmapUniversal(context,
                    R.id.widget_icon_one,
                    forcedAppIconNotResized, views,
                    localView, remote, widgetId, needRefresh,
                    false);
            return true;
        } else {
            Bitmap appIcon = AppUtils.loadBitmap(context, getOriginalIconFilename(widgetId));
            if (debug)
                Log.d(getThisClass().getSimpleName(), "applyWidgetIconSettings " + widgetId + " - 2, appIcon = " + appIcon);

            if (appIcon != null) {
                appIcon = AppUtils.resizeBitmap(appIcon, iconSizeFinal);
                appIcon = AppUtils.tintBitmap(appIcon, applyColorFilter, iconColor);
                if (isRoundAlbum) {
                    appIcon = AppUtils.makeCircleBitmap(appIcon);
                }

                if (debug)
                    Log.d(getThisClass().getSimpleName(), "applyWidgetIconSettings " + widgetId + " - 3, appIcon EXISTS bitmap = " + appIcon);
                UtilsWidgets.setImageBitmapUniversal(context,
                        R.id.widget_icon_one,
                        appIcon, views,
                        localView, remote, widgetId, needRefresh,
                        false);
                return true;
            } else {

                // A stored index of 0, or none at all, leaves the view untouched and returns
                // false.
                if (prefs.getInt(getIconPrefKey(widgetId), 0) != 0) {
                    if (debug)
                        Log.d(getThisClass().getSimpleName(), "applyWidgetIconSettings " + widgetId + " - 4, appIcon DRAWABLE = " + prefs.getInt(getIconPrefKey(widgetId), 0));
                    // The stored index is used directly as an array index, so it must lie within
                    // Icons.mainDrawableIds.
                    int drawableId = Icons.mainDrawableIds[prefs.getInt(getIconPrefKey(widgetId), 0)];

                    if (drawableId == 0) {
                        UtilsWidgets.setImageBitmapUniversal(context,
                                R.id.widget_icon_one,
                                null, views,
                                localView, remote, widgetId, needRefresh,
                                false);
                        return false;
                    } else {
                        appIcon = AppUtils.drawableToBitmap(ContextCompat.getDrawable(context, drawableId));
                        appIcon = AppUtils.resizeBitmap(appIcon, iconSizeFinal);
                        appIcon = AppUtils.tintBitmap(appIcon, applyColorFilter, iconColor);
                        if (isRoundAlbum) {
                            appIcon = AppUtils.makeCircleBitmap(appIcon);
                        }

                        if (debug)
                            Log.d(getThisClass().getSimpleName(), "applyWidgetIconSettings " + widgetId + " - 4, appIcon DRAWABLE bitmap = " + appIcon);
                        UtilsWidgets.setImageBitmapUniversal(context,
                                R.id.widget_icon_one,
                                appIcon, views,
                                localView, remote, widgetId, needRefresh,
                                false);
                        return true;
                    }
                } else {
                    if (debug)
                        Log.d(getThisClass().getSimpleName(), "applyWidgetIconSettings " + widgetId + " - 5, no drawable");
                    return false;
                }
            }
        }
    }

    /**
     * Writes the subclass data type for widgets without one; the base default "" writes nothing.
     */
    public void setDefaultTextInside(Context context) {
        try {
            String defaultTextInside = getDefaultTextInside(context);
            if (!defaultTextInside.equals("") && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    String widgetTextInside =
                            prefs.getString("widget_text_inside_" + widget_id, "null");

                    if (widgetTextInside.equals("null")) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("widget_text_inside_" + widget_id, defaultTextInside);
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAltitudeUpdated(Context context, String value) {
        if (lastAltitudeText.equals(value)) return;

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (altitudeWidgetIds.size() > 0) {
                    for (int widgetID : altitudeWidgetIds) {
                        setPrimaryTextWithId(context,
                                getRemoteViews(context, widgetID), value, widgetID, true, false);
                    }
                    lastAltitudeText = value;
                }
            }
        });
    }


    /**
     * Objects.equals lets a null last value compare safely. Inside the runnable, 0 is drawn as
     * "-", -100 as "PREMIUM", and any other number as is. value is unboxed there, so it must not
     * be null.
     */
    @Override
    public void onSpeedLimitUpdated(Context context, Integer value) {
        if (java.util.Objects.equals(lastSpeedLimitValue, value)) return;

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (speedLimitWidgetIds.size() > 0) {
                    for (int widgetID : speedLimitWidgetIds) {
                        // Compared in the order 0, then -100, then any other value.
                        if (value == 0) {
                            updateTextForWidget(context, widgetID, "-", true, false);
                        } else if (value == -100) {
                            updateTextForWidget(context, widgetID, "PREMIUM", true, false);
                        } else {
                            updateTextForWidget(context, widgetID, String.valueOf(value), true, false);
                        }
                    }
                    lastSpeedLimitValue = value;
                }
            }
        });
    }

    /**
     * Imposes the subclass wrap default whenever the stored flag under
     * "widget_wrap_text_by_default_" differs; a missing flag reads as true. applyTextSettings
     * reads the separate "widget_wrap_text_" key.
     */
    public void setDefaultWrapText(Context context) {
        try {
            Boolean defaultWrapText = getDefaultWrapText();
            if (defaultWrapText != null && this.allWidgetIds != null && this.allWidgetIds.size() > 0) {

                SharedPreferences prefs =
                        context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

                for (int widget_id : this.allWidgetIds) {

                    boolean wrapText = prefs.getBoolean("widget_wrap_text_by_default_" + widget_id, true);

                    if (wrapText != defaultWrapText) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("widget_wrap_text_by_default_" + widget_id, defaultWrapText);
                        editor.apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMediaInfoChanged(Context context, String newArtistText, String newAlbumTitle, String newTitleText) {
        //Only override in allowed widget
    }

    @Override
    public void onUnitChanged(Context context, String newUnit) {
        //Only override in allowed widget
    }


    /**
     * Down starts the press move, and up, cancel and every move call animateReleaseReturn. While
     * the press is still animating, those calls only set hasPendingRelease. All views using
     * listeners from one instance share its press fields.
     */
    public View.OnTouchListener createTouchListener() {

        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        animatePress(view);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        animateReleaseReturn(view);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        animateReleaseReturn( view);
                        break;
                }

                // Returning false leaves the event to the view's own click handling.
                return false; // event is not consumed
            }
        };

    }

    /**
     * Sets the bitmap on icon_one through whichever lists contain the id, so a remote id gets both
     * its host view and views updated.
     */
    public void setAlbumArt(Context context, RemoteViews views, int widgetId, Bitmap bitmap, boolean needRefresh,
                            boolean isAlbumArt) {
        if (localWidgetIds.contains(widgetId)) {
            UtilsWidgets.setImageBitmapUniversal(context,
                    R.id.widget_icon_one,
                    bitmap, null,
                    findWidgetView(context, widgetId),
                    false, widgetId, needRefresh,
                    isAlbumArt);
        }

        if (remoteWidgetIds.contains(widgetId)) {
            UtilsWidgets.setImageBitmapUniversal(context,
                    R.id.widget_icon_one,
                    bitmap, views,
                    null, true, widgetId, needRefresh,
                    isAlbumArt);
        }
    }

    /**
     * Starts the service's weather support and installs a new WeatherPanel on each call.
     */
    @Override
    public void initService(Context context) {
        FCC_Service.initWeather(context);
        FCC_Service.weatherDisplay = new WeatherPanel();
    }

    /**
     * A null filter becomes 0 before it is applied.
     */
    public void setIconColorFilter(Context context, RemoteViews views, int widgetId, Integer colorFilter, boolean isAlbumArt) {
        if (colorFilter == null) colorFilter = 0;
        if (localWidgetIds.contains(widgetId)) {
            UtilsWidgets.setColorFilterUniversal(context, R.id.widget_icon_one,
                    colorFilter, null,
                    findWidgetView(context, widgetId),
                    false, widgetId,
                    isAlbumArt);
        }
        if (remoteWidgetIds.contains(widgetId)) {
            UtilsWidgets.setColorFilterUniversal(context, R.id.widget_icon_one,
                    colorFilter, views,
                    null, true, widgetId,
                    isAlbumArt);
        }
    }

    /**
     * "auto", and any unknown value, leaves alignment as the layout defines it. Left and right use
     * VIEW_START and VIEW_END, so in a right-to-left layout they flip sides.
     */
    public void applyTextAlignment(Context context, RemoteViews views,
                                   View localView, boolean remote, int widgetId, SharedPreferences prefs) {
        String alignment = prefs.getString("widget_text_alignment_" + widgetId,
                getDefaultTextAlignment(context));
        switch (alignment) {
            case "auto":
                break;
            case "left":
                UtilsWidgets.setTextAlignmentUniversal(context, R.id.widget_interactive_text_top, View.TEXT_ALIGNMENT_VIEW_START,
                        views, localView, remote, widgetId, true);
                UtilsWidgets.setTextAlignmentUniversal(context, R.id.widget_interactive_text_bottom,
                        View.TEXT_ALIGNMENT_VIEW_START, views, localView, remote, widgetId, true);
                break;
            case "center":
                UtilsWidgets.setTextAlignmentUniversal(context, R.id.widget_interactive_text_top, View.TEXT_ALIGNMENT_CENTER,
                        views, localView, remote, widgetId, true);
                UtilsWidgets.setTextAlignmentUniversal(context, R.id.widget_interactive_text_bottom,
                        View.TEXT_ALIGNMENT_CENTER, views, localView, remote,
                        widgetId, true);
                break;
            case "right":
                UtilsWidgets.setTextAlignmentUniversal(context, R.id.widget_interactive_text_top, View.TEXT_ALIGNMENT_VIEW_END,
                        views, localView, remote, widgetId, true);
                UtilsWidgets.setTextAlignmentUniversal(context, R.id.widget_interactive_text_bottom,
                        View.TEXT_ALIGNMENT_VIEW_END, views, localView, remote, widgetId, true);
                break;
        }
    }

    public String getPrimaryTextById(int widgetId) {
        if (primaryTexts == null) primaryTexts = new HashMap<>();
        return primaryTexts.get(widgetId);
    }

    public void setIconResource(Context context, RemoteViews views, int widgetId, int
            drawableId, boolean needRefresh, boolean isAlbumArt) {
        if (localWidgetIds.contains(widgetId)) {
            UtilsWidgets.setImageResourceUniversal(context,
                    R.id.widget_icon_one,
                    drawableId, null,
                    findWidgetView(context, widgetId),
                    false, widgetId, needRefresh,
                    isAlbumArt);
        }

        if (remoteWidgetIds.contains(widgetId)) {
            UtilsWidgets.setImageResourceUniversal(context,
                    R.id.widget_icon_one,
                    drawableId, views,
                    null, true, widgetId, needRefresh,
                    isAlbumArt);
        }

    }

    /**
     * Always pads the text container with the four outer margins, then pads icon_one by style
     * index: 0 and 9 put the side margin left and the text margin right, 1 and 10 the reverse, 2
     * the text margin below, 8 above, and 3 to 7 get no icon padding. A missing style reads as 0.
     */
    public void applyTextIconPadding(Context context, RemoteViews views,
                                     View localView, int widgetId, SharedPreferences prefs, boolean remote, boolean needRefresh) {

        if (debug)
            Log.d(getThisClass().getSimpleName(), "applyWidgetTextIconPaddingSettings, widgetId = " + widgetId);

        UtilsWidgets.setPaddingUniversal(context, R.id.widget_interactive_relative_text, views,
                localView, remote,
                getLeftMargin(context, prefs, widgetId),
                getTopMargin(context, prefs, widgetId),
                getRightMargin(context, prefs, widgetId),
                getBottomMargin(context, prefs, widgetId), widgetId, needRefresh);

        // Read from the stored index only; a subclass style name, which getDefaultLayoutId
        // prefers, does not change the padding choice.
        int style = prefs.getInt("widget_style_" + widgetId, 0);

        switch (style) {
            case 0: //icon right text left
                UtilsWidgets.setPaddingUniversal(context, R.id.widget_icon_one, views, localView, remote,
                        getIconToSideMargin(context, prefs, widgetId), 0,
                        getIconToTextMargin(context, prefs, widgetId), 0, widgetId, needRefresh);
                break;
            case 1: //icon left text right
                UtilsWidgets.setPaddingUniversal(context, R.id.widget_icon_one, views, localView, remote,
                        getIconToTextMargin(context, prefs, widgetId), 0,
                        getIconToSideMargin(context, prefs, widgetId), 0, widgetId, needRefresh);
                break;
            case 2: //widget_style_text_under_icon
                UtilsWidgets.setPaddingUniversal(context, R.id.widget_icon_one, views, localView, remote,
                        0, 0,
                        0, getIconToTextMargin(context, prefs, widgetId), widgetId, needRefresh);
                break;
            case 3: //topnotitle
                break;
            case 4: //onlytext left
                break;
            case 5: //onlytext right
                break;
            case 6: //onlytext center
                break;
            case 7: //widget_iconwidget_text_on_icon
                break;
            case 8: //widget_iconwidget_text_top
                UtilsWidgets.setPaddingUniversal(context, R.id.widget_icon_one, views, localView, remote,
                        0, getIconToTextMargin(context, prefs, widgetId),
                        0, 0, widgetId, needRefresh);
                break;
            case 9: //widget_iconwidget_icon_text_right_center
                UtilsWidgets.setPaddingUniversal(context, R.id.widget_icon_one, views, localView, remote,
                        getIconToSideMargin(context, prefs, widgetId), 0,
                        getIconToTextMargin(context, prefs, widgetId), 0, widgetId, needRefresh);
                break;
            case 10: //widget_iconwidget_icon_text_left_center
                UtilsWidgets.setPaddingUniversal(context, R.id.widget_icon_one, views, localView, remote,
                        getIconToTextMargin(context, prefs, widgetId), 0,
                        getIconToSideMargin(context, prefs, widgetId), 0, widgetId, needRefresh);
                break;
        }
    }


    public String getOriginalIconFilename(int widgetId) {
        return "widget_icon_bitmap_original_filename_" + widgetId;
    }

    /**
     * A subclass style name from getWidgetStyleName wins over the stored index, which itself
     * defaults to the index of getDefaultStyleName. Indexes 4 to 6 share the text-only layout, and
     * -1 or any unlisted index goes to getDefaultLayoutRes. Example: no stored style and no
     * default name give -1, and the base getDefaultLayoutRes returns the icon-text-right layout.
     */
    public int getDefaultLayoutId(Context context, int widgetId) {
        SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        int appliedLayoutId;
        String styleFromPrefs = getWidgetStyleName(context, widgetId);
        int styleIndex = prefs.getInt("widget_style_" + widgetId,
                getStyleIndex(getDefaultStyleName())
        );
        int appliedStyle;

        // An unknown subclass style name gives -1 here even when an index is stored.
        if (styleFromPrefs != null) appliedStyle = getStyleIndex(styleFromPrefs);
        else appliedStyle = styleIndex;

        switch (appliedStyle) {
            case 0:
                appliedLayoutId = R.layout.t6_iconwidget_icon_text_right;
                break;
            case 1:
                appliedLayoutId = R.layout.t6_iconwidget_icon_text_left;
                break;
            case 2:
                appliedLayoutId = R.layout.t6_iconwidget_text_bottom;
                break;
            case 3:
                appliedLayoutId = R.layout.t6_iconwidget_icon_only;
                break;
            case 9:
                appliedLayoutId = R.layout.t6_iconwidget_center_bottom;
                break;
            case 10:
                appliedLayoutId = R.layout.t6_iconwidget_left_bottom;
                break;
            case 8:
                appliedLayoutId = R.layout.t6_iconwidget_top;
                break;
            case 7:
                appliedLayoutId = R.layout.t6_iconwidget_round_type;
                break;
            case 4:
            case 5:
            case 6:
                appliedLayoutId = R.layout.t6_iconwidget_text_only;
                break;
            default:
                appliedLayoutId = getDefaultLayoutRes(context, widgetId);
        }
        return appliedLayoutId;
    }

    public void setBitmapIcon(Context context, int view_type, Bitmap icon, int widgetId,
                              boolean needRefresh) {
        UtilsWidgets.setImageBitmapUniversal(context, view_type, icon,
                getRemoteViews(context, widgetId),
                findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId,
                true, needRefresh);
    }


    /**
     * No repeat check. For each current-weather widget the code becomes an icon through
     * Icons.weatherCodeToIcon, drawn by setIconDrawable, and the text becomes the primary line.
     */
    @Override
    public void onWeatherUpdated(Context context, String code, String text) {
        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (weatherCurrentWidgetIds.size() > 0) {
                    for (int widgetID : weatherCurrentWidgetIds) {
                        int iconcode = Icons.weatherCodeToIcon(code);
                        setIconDrawable(context, R.id.widget_icon_one, iconcode, widgetID);

                        updateTextForWidget(context, widgetID, text,
                                true, false);
                    }
                }
            }
        });
    }

    public void setBitmapIconWithViews(Context context, int view_type, Bitmap icon, int widgetId,
                                       boolean needRefresh, RemoteViews views) {
        UtilsWidgets.setImageBitmapUniversal(context, view_type, icon, views,
                findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId,
                true, needRefresh);
    }

    /**
     * A null id resets every instance that receives the call, and one of its own ids resets only
     * its owner. With a null id the defaults are written first, using the old id list, then the
     * list is dropped and rebuilt by force.
     */
    @Override
    public void onResetAllWidgetIds(Context context, Integer widgetId) {
        if (widgetId == null || (allWidgetIds != null && allWidgetIds.contains(widgetId))) {
            if (debug)
                Log.d(getThisClass().getSimpleName(), "onResetAllWidgetsIds => thisRemoteAndLocalWidgetIds => null - " + allWidgetIds);

            // Runs before the list is dropped, so only ids already known get defaults here.
            if (widgetId == null) initNewWidget(context);
            allWidgetIds = null;
            updateThisWidgetIds(context, true);
        }
    }

    public String getIconPrefKey(int widgetId) {
        return "widget_icon_" + widgetId;
    }

    public int getRightMargin(Context context, SharedPreferences prefs, int widgetId) {
        return AppUtils.dpToPx(context,
                prefs.contains("widget_right_margin_dp_" + widgetId)
                        ? prefs.getInt("widget_right_margin_dp_" + widgetId, 0)
                        : saveRightMargin(context, prefs, widgetId));
    }

    public void setIntIcon(Context context, int view_type, Integer icon, int widgetId, boolean
            needRefresh) {
        UtilsWidgets.setImageResourceUniversal(context, view_type, icon,
                getRemoteViews(context, widgetId),
                findWidgetView(context, widgetId), isRemoteWidget(context, widgetId), widgetId,
                true, needRefresh);
    }

    @Override
    public void onDirectionUpdated(Context context, String value) {
        if (lastDirectionText.equals(value)) return;

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (directionWidgetIds.size() > 0) {
                    for (int widgetID : directionWidgetIds) {
                        updateTextForWidget(context, widgetID, value, true, false);
                    }
                    lastDirectionText = value;
                }
            }
        });
    }

    @Override
    public void onTripDistanceUpdated(Context context, String value) {
        if (lastTripDistanceText.equals(value)) return;

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tripDistanceWidgetIds.size() > 0) {
                    if (debug)
                        Log.d(getClass().getSimpleName(), "onTripDistanceUpdated = " + value + ", textTripDistanceWidgetsIds = " + tripDistanceWidgetIds);
                    for (int widgetID : tripDistanceWidgetIds) {
                        setPrimaryTextWithId(context,
                                getRemoteViews(context, widgetID), value, widgetID, true, false);
                    }
                    lastTripDistanceText = value;
                }
            }
        });
    }

    /**
     * Same scheme as getMinuteHandAngle: 6 degrees per second, second 0 becomes 60 and so 360,
     * with one wrap in each direction.
     */
    public Float getSecondHandAngle(int secondOffset) {
        int second = Calendar.getInstance().get(Calendar.SECOND) + secondOffset;

        if (second == 0) second = 60;
        if (second > 60) second = second - 60;
        if (second < 0) second = second + 60;

        return 6f * second;
    }

    /**
     * Decodes the drawable, resizes it to the landscape icon size and tints it from the widget's
     * colour preferences, then sets it with remote false on the host view while also passing fresh
     * RemoteViews.
     */
    public void setIconDrawable(Context context, int view_type, int drawableId, int widgetId) {

        SharedPreferences prefs =
                context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        boolean applyColorFilter = prefs.getBoolean("widget_apply_icon_color_" + widgetId, AppUtils.getDefaultApplyIconColor(context));
        int iconColor = prefs.getInt("widget_icon_color_filter_" + widgetId, AppUtils.getDefaultIconColorFilter(context));

        // Only the landscape size key is read, without the portrait fallback that
        // applyIconSettings uses.
        int iconSize = prefs.getInt("widget_icon_size_dp_" + widgetId, AppUtils.getDefaultIconSizeDp(context));
        int iconSizeFinal = AppUtils.dpToPx(context, iconSize);

        Bitmap bitmap = AppUtils.loadResourceBitmap(context, drawableId);
        bitmap = AppUtils.resizeBitmap(bitmap, iconSizeFinal);
        bitmap = AppUtils.tintBitmap(bitmap, applyColorFilter, iconColor);

        UtilsWidgets.setImageBitmapUniversal(context, view_type, bitmap,
                getRemoteViews(context, widgetId),
                findWidgetView(context, widgetId), false, widgetId,
                true, false);
    }

    public String getSecondaryTextById(int widgetId) {
        if (secondaryTexts == null) secondaryTexts = new HashMap<>();
        return secondaryTexts.get(widgetId);
    }


    public void setIconDefault(Context context, int widgetId) {
        setIconDrawable(context, R.id.widget_icon_one, R.drawable.ic_sunrise_sepia, widgetId);
    }


    /**
     * Null defaults become 25 for the primary and 10 for the secondary text size. A non-null
     * secondaryDefaultShow overrides the stored secondary visibility. The partial update is sent
     * only when needRefresh and remote are both true. relayoutWidget passes false, so its values
     * reach the widget with the full updateAppWidget.
     */
    public void applyTextSettings(Context context, boolean multiScreenOrientation, RemoteViews views, View
            localView, int widgetId, SharedPreferences prefs,
                                  Integer defaultTextPrimary, Integer defaultTextSecondary, Boolean secondaryDefaultShow, Integer defaultTextColor,
                                  boolean remote, boolean needRefresh) {

        if (defaultTextPrimary == null)
            defaultTextPrimary = 25;

        if (defaultTextSecondary == null)
            defaultTextSecondary = 10;

        // Both colours default to the subclass colour resource, or FccDimIconSelector when there
        // is none.
        int primaryTextColor = prefs.getInt("widget_color_primary_text_" + widgetId,
                ContextCompat.getColor(context, defaultTextColor == null ? R.color.FccDimIconSelector : defaultTextColor));
        int secondaryTextColor = prefs.getInt("widget_color_secondary_text_" + widgetId,
                ContextCompat.getColor(context, defaultTextColor == null ? R.color.FccDimIconSelector : defaultTextColor));
        // -1 when unset, and isIconStyle(-1) is true, so such a widget shows its primary text by
        // default.
        int iconStyle = prefs.getInt("widget_style_" + widgetId, -1);
        boolean mainTextVisible = isIconStyle(iconStyle);

        // Order of precedence: the explicit show flag, then the default flag written by
        // setDefaultShowPrimary, then the style-derived value.
        mainTextVisible = prefs.getBoolean("widget_show_primary_text_" + widgetId, prefs.getBoolean("widget_show_primary_text_by_default_" + widgetId, mainTextVisible));
        // Same precedence for the secondary line, ending at false; a non-null secondaryDefaultShow
        // overrides all of it further down.
        boolean secondaryVisible = prefs.getBoolean("widget_show_secondary_text_" + widgetId, prefs.getBoolean("widget_show_secondary_text_by_default_" + widgetId, false));

        // The key is chosen by Launcher.multiScreenOrientation: "port" when true, "land" when
        // false.
        int textSize = prefs.getInt(
                Launcher.multiScreenOrientation ? "widget_size_port_primary_text_dp_" + widgetId : "widget_size_land_primary_text_dp_" + widgetId,
                defaultTextPrimary);

        int secondaryTextSize = prefs.getInt(Launcher.multiScreenOrientation ? "widget_size_port_secondary_text_dp_" + widgetId :
                        "widget_size_land_secondary_text_dp_" + widgetId,
                defaultTextSecondary
        );

        if (debug)
            Log.d(getThisClass().getSimpleName(), "applyWidgetTextSettings, " +
                    "widgetId = " + widgetId + ", " +
                    "mPrimTextScaleInitial = " + textSize + ", " +
                    "orientationMultiScreen = " + Launcher.multiScreenOrientation);
        // Unset means single-line text for the primary line.
        boolean wrap_text = prefs.getBoolean("widget_wrap_text_" + widgetId, false);

        UtilsWidgets.setTextSizeUniversal(context, R.id.widget_interactive_text_top, textSize,
                views, localView, remote, widgetId, false);
        UtilsWidgets.setTextSingleLineUniversal(context, R.id.widget_interactive_text_top,
                !wrap_text, views, localView, remote,
                widgetId, false);

        if (secondaryDefaultShow != null) {
            secondaryVisible = secondaryDefaultShow.booleanValue();
        }
        if (mainTextVisible) {
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.widget_interactive_text_top,
                    View.VISIBLE, views, localView, remote, widgetId, false);
        } else {
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.widget_interactive_text_top,
                    View.GONE, views, localView, remote, widgetId, false);
        }

        // The secondary size is set only when the line is shown.
        if (secondaryVisible) {
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.widget_interactive_text_bottom,
                    View.VISIBLE, views, localView, remote, widgetId, false);
            UtilsWidgets.setTextSizeUniversal(context, R.id.widget_interactive_text_bottom,
                    secondaryTextSize, views,
                    localView, remote, widgetId, false);
        } else {
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.widget_interactive_text_bottom, View.GONE, views, localView, remote, widgetId, false);
        }

        UtilsWidgets.setTextColorUniversal(context, R.id.widget_interactive_text_top,
                primaryTextColor, views, localView,
                remote, widgetId, false);
        UtilsWidgets.setTextColorUniversal(context, R.id.widget_interactive_text_bottom,
                secondaryTextColor, views, localView,
                remote, widgetId, false);
        if (needRefresh && remote) {
            AppWidgetManager appWidgetManager = FCC_Service.appWidgetManager;
            if (appWidgetManager != null)
                appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
        }
    }

    public void setIconOther(Context context, int widgetId) {
        setIconDrawable(context, R.id.widget_icon_one, R.drawable.ic_weather_moon_cloudy_gray, widgetId);
    }


    /**
     * Clears the autofit-done flag, so a resize or options change runs the first-time autofit
     * again.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int widgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, widgetId, newOptions);

        if (debug)
            Log.d(getThisClass().getSimpleName(), "onAppWidgetOptionsChanged widgetID = " + widgetId);

        SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("widget_first_text_autofit_done_" + widgetId, false);
        editor.apply();

        updateAndRelayoutWidget(context, appWidgetManager, prefs, widgetId);
    }


    /**
     * Deletes the stored preferences and images of the removed ids, takes them out of the remote
     * and all lists, and rebuilds by force when anything was removed. widgetIds must not be null,
     * since it is iterated.
     */
    @Override
    public void onDeleted(Context context, int[] widgetIds) {
        super.onDeleted(context, widgetIds);

        if (debug)
            Log.d(getThisClass().getSimpleName(), "onDeleted = " + (widgetIds == null ? "null" : widgetIds[0]));

        SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        UtilsWidgets.deleteWidgetsPreferences(prefs, widgetIds);
        UtilsWidgets.deleteWidgetsImages(context, widgetIds);

        boolean needUpdate = false;

        for (int appWidgetId : widgetIds) {

            if (remoteWidgetIds != null && remoteWidgetIds.contains(appWidgetId)) {

                // remove(indexOf(...)) picks the remove(int index) overload, so the entry at the
                // found position is removed rather than an element equal to the int.
                remoteWidgetIds.remove(remoteWidgetIds.indexOf(appWidgetId));
                needUpdate = true;
            }
            if (allWidgetIds != null && allWidgetIds.contains(appWidgetId)) {

                allWidgetIds.remove(allWidgetIds.indexOf(appWidgetId));
                needUpdate = true;
            }
        }
        if (needUpdate) {
            updateThisWidgetIds(context, true);
        }
        if (debug) {
            Log.d(getThisClass().getSimpleName(), "onDeleted DONE");
        }
    }

    /**
     * Deletes the stored preferences and images of every remote id, drops that list, and rebuilds
     * the lists by force.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        if (debug)
            Log.d(getThisClass().getSimpleName(), "onDisabled");

        SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        if (remoteWidgetIds != null) {
            for (int widgetId : remoteWidgetIds) {
                UtilsWidgets.deleteWidgetPreferences(prefs, widgetId);
                UtilsWidgets.deleteWidgetImages(context, widgetId);
            }
        }
        remoteWidgetIds = null;
        updateThisWidgetIds(context, true);
    }


    /**
     * Makes sure the shared manager exists, registers this instance and writes defaults through
     * initListener, then relayouts each id the manager lists for this component. Live data is
     * refreshed only once the background handler exists.
     */
    @Override
    public void onEnabled(Context context) {
        if (FCC_Service.appWidgetManager == null)
            FCC_Service.appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());

        super.onEnabled(context);

        if (debug)
            Log.d(getThisClass().getSimpleName(), "onEnabled");
        // Runs before the relayout loop, so the id lists and defaults are ready when
        // relayoutWidget reads them.
        initListener(context);

        SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        int[] appWidgetIds = FCC_Service.appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getThisClass().getName()));

        for (int widgetId : appWidgetIds) {
            updateAndRelayoutWidget(context, FCC_Service.appWidgetManager, prefs, widgetId);
        }

        // Without the handler the widgets stay laid out but receive no data refresh here.
        if (FCC_Service.fccWidgetBackgroundUpdateHandler == null) {

            if (debug)
                Log.d(getThisClass().getSimpleName(), "onEnabled fccWidgetBackgroundUpdateHandler is not yet initialized -> return");

            return;
        }

        if (FCC_Service.appWidgetManager != null) {
            if (debug)
                Log.d(getThisClass().getSimpleName(), "onEnabled setWidgetData appWidgetIds = " + appWidgetIds);
            refreshWidgetData(context);
        }
    }

    /**
     * Creates the manager before super dispatches the broadcast to onUpdate, onDeleted and the
     * other callbacks, which use it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (FCC_Service.appWidgetManager == null)
            FCC_Service.appWidgetManager = AppWidgetManager.getInstance(context);

        super.onReceive(context, intent);

        ComponentName thisAppWidget =
                new ComponentName(context.getPackageName(), getThisClass().getName());
        FCC_Service.appWidgetManager.getAppWidgetIds(thisAppWidget);

        if (debug)
            Log.d(getThisClass().getSimpleName(),
                    "onReceive intent = " + intent
                            + ", thisRemoteWidgetIds = " +
                            (allWidgetIds == null || allWidgetIds.isEmpty() ? "null" : "ok")
            );

        if (FCC_Service.fccWidgetBackgroundUpdateHandler == null) {
            if (debug)
                Log.d(getThisClass().getSimpleName(), "onReceive fccWidgetBackgroundUpdateHandler is not yet initialized -> return");
        }
    }


    /**
     * After super, only logging follows; appWidgetIds must not be null, since its length is read.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        if (debug)
            Log.d(getThisClass().getSimpleName(), "onUpdate appWidgetIds -> " + (appWidgetIds == null ? "null" : appWidgetIds.length));

        if (appWidgetIds.length == 0) return;

        if (debug)
            Log.d(getThisClass().getSimpleName(), "onUpdate appWidgetIds = " + appWidgetIds + ", setWidgetData");
    }


    /**
     * Attaches the same click setup to eight view ids, passing an optional activity intent, an
     * activity intent and the broadcast intent; UtilsWidgets decides which one a tap uses. The
     * base class returns null for the first two.
     */
    public void assignClickActions(Context context, RemoteViews views, View localView,
                                   int widgetId, SharedPreferences prefs, boolean remote, boolean needRefresh) {
        int[] views_ids = new int[]{
                R.id.widget_interactive_relative_text,
                R.id.widget_icon_one,
                R.id.widget_icon_onlytext_left,
                R.id.widget_interactive_text_top,
                R.id.widget_interactive_text_bottom,
                R.id.widget_interactive_text_top_center_horizontal,
                R.id.widget_icon_onlytext_center,
                R.id.widget_interactive_text_zonerange};

        UtilsWidgets.setClickIntentUniversal(context.getApplicationContext(), views_ids, widgetId, views,
                localView,
                getClickIntentOrNull(context, prefs, widgetId),
                getClickIntent(context, prefs, widgetId),
                getBroadcastClickIntent(context, prefs, widgetId), remote, needRefresh);

        if (debug)
            Log.d(getThisClass().getSimpleName(), "assignClickAction");
    }

    /**
     * Null for a null context; callers such as updateThisWidgetId use the result without a check.
     */
    public SharedPreferences getPreferences(Context context) {
        if (context == null) return null;

        return context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
    }

    /**
     * A non-empty stored text wins, then the default. With an empty store and a null default
     * nothing is written and the view keeps its text. The primaryTexts cache is not updated here.
     */
    public void setPrimaryText(Context context, RemoteViews views, View localView,
                               int widgetId, SharedPreferences prefs,
                               boolean remote, String defaultPrimaryText, boolean needRefresh, boolean isAlbumArt) {
        String primaryText = prefs.getString("widget_primary_text_" + widgetId, "");
        if (Launcher.debugLogging)
            Log.d(getThisClass().getSimpleName(), "setInitialPrimaryText widgetId = " + widgetId + ", primaryText = " + primaryText + ", defaultValue = " + defaultPrimaryText + ", localView = " + localView + ", isRemote = " + remote);

        if (!primaryText.equals("")) {
            UtilsWidgets.setTextUniversal(context, R.id.widget_interactive_text_top, primaryText, views,
                    localView, remote, widgetId, needRefresh,
                    isAlbumArt);
        } else if (defaultPrimaryText != null) {
            UtilsWidgets.setTextUniversal(context, R.id.widget_interactive_text_top, defaultPrimaryText,
                    views, localView, remote, widgetId,
                    needRefresh, isAlbumArt);
        }
    }

    public int getIconToSideMargin(Context context, SharedPreferences prefs, int widgetId) {
        return AppUtils.dpToPx(context,
                prefs.contains("widget_icon_to_side_margin_dp_" + widgetId)
                        ? prefs.getInt("widget_icon_to_side_margin_dp_" + widgetId, 0)
                        : saveIconToSideMargin(context, prefs, widgetId));
    }

    /**
     * Same rule as setPrimaryText for the bottom line; secondaryTexts is not updated.
     */
    public void setSecondaryTextFromPrefs(Context context, RemoteViews views, View localView,
                                          int widgetId, SharedPreferences prefs,
                                          boolean remote, String defaultSecondaryText, boolean needRefresh, boolean isAlbumArt) {
        String secondaryText = prefs.getString("widget_secondary_text_" + widgetId, "");
        if (!secondaryText.equals("")) {
            UtilsWidgets.setTextUniversal(context, R.id.widget_interactive_text_bottom, secondaryText,
                    views, localView, remote, widgetId,
                    needRefresh, isAlbumArt);
        } else if (defaultSecondaryText != null) {
            UtilsWidgets.setTextUniversal(context, R.id.widget_interactive_text_bottom, defaultSecondaryText,
                    views, localView, remote, widgetId, needRefresh,
                    isAlbumArt);
        }
    }

    public int getTopMargin(Context context, SharedPreferences prefs, int widgetId) {
        return AppUtils.dpToPx(context,
                prefs.contains("widget_top_margin_dp_" + widgetId)
                        ? prefs.getInt("widget_top_margin_dp_" + widgetId, 0)
                        : saveTopMargin(context, prefs, widgetId));
    }

    public SharedPreferences getWidgetPreferences(Context context) {
        return context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
    }

    /**
     * Used for the component name in id lookups and as the log tag.
     */
    public Class<?> getThisClass() {
        return this.widgetClassOverride != null ? this.widgetClassOverride : this.getClass();
    }

    /**
     * Captures the resting position once, then moves the view to savedY plus the configured offset
     * (5 px when unset) over 100 ms. The move is relative to the saved position, so it does not
     * build up: with savedY 100 and offset 5, a view at 100 moves +5, and a second press while at
     * 105 moves 0.
     */
    public void animatePress(View view) {
        if (savedX == null) savedX = view.getX();
        if (savedY == null) savedY = view.getY();

        Integer pressedOffset = PressAnimationSettings.pressedOffsetVerticalPx;
        int pressedOffsetVerticalPx = pressedOffset == null ? 5 : pressedOffset;
        Log.d("fccpress", "savedXvalue = " + savedX + ", savedYvalue = " + savedY + ", pressAnimationInterpolator = " + Launcher.interpolator + ", pressedOffsetVerticalPx = " + PressAnimationSettings.pressedOffsetVerticalPx);

        // Without an interpolator no animation runs, but the position captured above stays for a
        // later release.
        if (Launcher.interpolator == null) {
            return;
        }

        view.animate()
                .setDuration(100L)
                .translationYBy(savedY == null ? 0 : savedY + pressedOffsetVerticalPx - view.getY())
                .withStartAction(createPressStartRunnable(view))
                .withEndAction(createReleaseRunnable(view))
                .setInterpolator(Launcher.interpolator);
    }

    public Boolean getDefaultPrimaryTextEditable() {
        return false;
    }

    /**
     * The live list, null until the first rebuild.
     */
    public List<Integer> getLocalWidgetIds(Context context) {
        return localWidgetIds;
    }

    /**
     * The ids whose views are drawn through RemoteViews; the lists are built on first use.
     */
    public CopyOnWriteArrayList<Integer> getRemoteWidgetIds(Context context) {
        if (remoteWidgetIds == null) updateThisWidgetIds(context, true);
        return remoteWidgetIds;
    }

    /**
     * Caches and writes the primary line using fresh RemoteViews, the host view, and the remote
     * flag from isRemoteWidget; most data callbacks draw through this method.
     */
    public void updateTextForWidget(Context context, int widgetId, String text, boolean needRefresh, boolean isAlbumArt) {
        setPrimaryTextAndView(context, getRemoteViews(context, widgetId), findWidgetView(context, widgetId),
                widgetId, text, isRemoteWidget(context, widgetId), needRefresh, isAlbumArt);
    }

    @Override
    public void onTimeToSunriseUpdated(Context context, String value, Boolean resetValues) {
        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (timeToSunriseWidgetIds.size() > 0) {
                    for (int widgetID : timeToSunriseWidgetIds) {
                        updateTextForWidget(context, widgetID, value, true, false);
                    }
                }
            }
        });
    }

    @Override
    public void onAccVoltageUpdated(Context context, String value) {
        if (lastAccVoltageText.equals(value)) return;

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (accVoltageWidgetIds.size() > 0) {
                    for (int widgetID : accVoltageWidgetIds) {
                        updateTextForWidget(context, widgetID, value, true, false);
                    }
                    lastAccVoltageText = value;
                }
            }
        });
    }

    /**
     * The live list, so changes by a caller show up here; null before the first rebuild.
     */
    public List<Integer> getAllWidgetIds(Context context) {
        return allWidgetIds;
    }

    public void setPrimaryTextAndView(Context context, RemoteViews views, View localView, int widgetId,
                                      String text, boolean remote, boolean needRefresh, boolean isAlbumArt) {
        putPrimaryText(widgetId, text);
        UtilsWidgets.setTextUniversal(context, R.id.widget_interactive_text_top,
                text, views, localView, remote, widgetId,
                needRefresh, isAlbumArt);
    }

    /**
     * Membership is checked before the forced rebuild, and the relayout then works from the
     * rebuilt lists.
     */
    @Override
    public void onUpdateAndRelayoutWidgetById(Context context, int appWidgetId) {
        if (allWidgetIds != null && allWidgetIds.contains(appWidgetId)) {
            if (debug)
                Log.d(getThisClass().getSimpleName(), "onUpdateAndRelayoutWidgetById widgetID = " + appWidgetId);
            updateThisWidgetIds(context, true);
            relayoutWidget(context, appWidgetId, true);
        }
    }

    public void setPrimaryTextForWidgets(Context context, RemoteViews views, View localView, int[] appWidgetIds, String text, boolean needRefresh, boolean isAlbumArt) {
        for (int widgetId : appWidgetIds) {
            setPrimaryTextAndView(context, views, localView, widgetId, text,
                    isRemoteWidget(context, widgetId), needRefresh, isAlbumArt);
        }
    }

    @Override
    public void onDirectionFullUpdated(Context context, String value) {
        if (lastDirectionFullText.equals(value)) return;

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (directionFullWidgetIds.size() > 0) {
                    for (int widgetID : directionFullWidgetIds) {
                        updateTextForWidget(context, widgetID, value, true, false);
                    }
                    lastDirectionFullText = value;
                }
            }
        });
    }

    /**
     * Caches the text and draws it with the remote flag taken as the inverse of isLocalWidget, as
     * in setSecondaryTextFor.
     */
    public void setPrimaryTextWithId(Context context, RemoteViews views, String text, int widgetId,
                                     boolean needRefresh, boolean isAlbumArt) {
        putPrimaryText(widgetId, text);
        UtilsWidgets.setTextUniversal(context, R.id.widget_interactive_text_top,
                text, views,
                findWidgetView(context, widgetId), !isLocalWidget(context, widgetId), widgetId,
                needRefresh, isAlbumArt);
    }

    /**
     * Order matters: register with the service, build the id lists, write defaults for those ids,
     * then run the subclass hook.
     */
    public void initListener(Context context) {
        if (debug)
            Log.d(getThisClass().getSimpleName(), "initListener isListenerInitDone = " + listenerInitDone);
        listenerInitDone = Boolean.TRUE;
        // Registration goes through a newly created FCC_Service object.
        new FCC_Service().registerWidgetListener(this);
        updateThisWidgetIds(context, true);
        initNewWidget(context);
        onInitListenerDone(context);
        if (debug)
            Log.d(getThisClass().getSimpleName(), "initListener isListenerInitDone 2 = " + listenerInitDone);
    }

    public void setTextColorForAll(Context context, int color, boolean states_changed) {
        for (int widgetId : localWidgetIds) {
            UtilsWidgets.setTextColorUniversal(context, R.id.widget_interactive_text_top, color,
                    null, findWidgetView(context, widgetId), false, widgetId, states_changed);
        }
        for (int widgetId : remoteWidgetIds) {
            UtilsWidgets.setTextColorUniversal(context, R.id.widget_interactive_text_top, color,
                    getRemoteViews(context, widgetId), null, true, widgetId, states_changed);
        }
    }

    /**
     * "#none" is the click target for widgets with nothing chosen; getBroadcastClickIntent sends
     * it as "pkg".
     */
    public String getDefaultAppOnClick() {
        return "#none";
    }

    public String getDefaultBackgroundStyle(Context context) {
        return null;
    }

    /**
     * "auto" keeps the layout's own alignment and makes setDefaultTextAlignment write nothing.
     */
    public String getDefaultTextAlignment(Context context) {
        return "auto";
    }

    public Boolean getDefaultWrapText() {
        return null;
    }

    public Boolean getForcedSecondaryTextVisibility() {
        return null;
    }

    public Integer getDefaultIconResource() {
        return null;
    }

    public String getDefaultRemoteOrLocal() {
        return null;
    }

    public Integer getDefaultIconMargin() {
        return null;
    }

    public int getDefaultLeftMargin() {
        return 0;
    }

    public int getDefaultRightMargin() {
        return 0;
    }

    public int getDefaultBottomMargin() {
        return 0;
    }

    public int getDefaultTopMargin() {
        return 0;
    }


    /**
     * Fallback layout for a style index that getDefaultLayoutId does not list.
     */
    public int getDefaultLayoutRes(Context context, int widgetId) {
        return R.layout.t6_iconwidget_icon_text_right;
    }

    public Integer getDefaultIconSize() {
        return null;
    }

    public int getDefaultIconToTextMargin() {
        return 0;
    }

    public int getDefaultIconToSideMargin() {
        return 0;
    }

    public Boolean getDefaultShowPrimary() {
        return null;
    }

    public Integer getDefaultSecondarySizePort() {
        return null;
    }

    public Integer getDefaultSecondarySizeLand() {
        return null;
    }

    public Intent getClickIntent(Context context, SharedPreferences prefs, int
            widgetId) {
        return null;
    }

    public Boolean getDefaultShowSecondary() {
        return null;
    }

    public Integer getDefaultPrimarySizePort() {
        return null;
    }

    public Integer getDefaultPrimarySizeLand() {
        return null;
    }

    public Intent getClickIntentOrNull(Context context, SharedPreferences prefs, int
            widgetId) {
        return null;
    }

    public String getDefaultPrimaryText(Context context, SharedPreferences prefs, int widgetId) {
        return null;
    }

    public Integer getDefaultTextColor() {
        return null;
    }

    /**
     * "" selects no data type, so a widget without a stored type joins no data list.
     */
    public String getDefaultTextInside(Context context) {
        return "";
    }


    public String getDefaultStyleName() {
        return null;
    }

    public String getWidgetStyleName(Context ctx, int widgetId) {
        return null;
    }

    /**
     * Empty RemoteViews of the widget's current layout, which the setters fill for a partial
     * update.
     */
    public RemoteViews getRemoteViews(Context context, int widgetId) {
        return new RemoteViews(context.getPackageName(), getLayoutId(context, widgetId));
    }

    public void onInitListenerDone(Context context) {
        //override
    }

    /**
     * Called at the end of relayoutWidget's delayed pass, from onEnabled and from
     * onUpdateAllWidgetsData; subclasses push their current values here.
     */
    public void refreshWidgetData(Context context) {
        //override
    }

    public void onWidgetPreRelayout(Context context, SharedPreferences prefs, int appWidgetId) {
        //override
    }


    public void onWidgetIdUpdated(Context context, int appWidgetId) {

    }

    /**
     * Runs once the new layout has been pushed, so what a subclass draws here stays on top of it.
     */
    public void onWidgetRelayoutDone(Context context, int appWidgetId) {
        //override
    }

    /**
     * Called by relayoutWidget after all settings are in views and before the texts and the push.
     */
    public void onWidgetLayoutPrepared(Context context, SharedPreferences prefs, RemoteViews
            views, int appWidgetId) {

    }

    @Override
    public void onWidgetRemove(Context context, Integer widgetId) {

    }

    @Override
    public void onWidgetUpdate(Context context, Integer widgetId) {

    }

    @Override
    public void onWidgetRestored(Context context, Integer widgetId) {

    }

    @Override
    public void onWidgetValueChanged(Context context, Integer value) {

    }

    @Override
    public void onWidgetSizeChanged(Context context, Integer mode) {

    }

    @Override
    public void onWidgetStateRestored(Context context, Integer level) {

    }

    @Override
    public void onLayoutChanged(Context context, Integer first, Integer second) {

    }

    @Override
    public void onWidgetPostUpdate(Context context, int widgetId) {

    }

    public void onWidgetRefreshRequested(Context context, int widgetId) {

    }

    @Override
    public void onLocationChanged(Context context, Location location, Location previousLocation, float first, float second, float third) {

    }

    @Override
    public void onRelayoutRequested(Context context) {

    }

    public String getDefaultSecondaryText(Context context, SharedPreferences prefs, int appWidgetId)
    {
        return null;
    }

    @Override
    public void onPremiumChanged(Context context, Boolean is_premium) {

    }

    /**
     * On the background handler, relayouts every local widget, which covers every id the lists
     * know, since all of them are in the local list.
     */
    @Override
    public void onLauncherRestarted(Context context) {
        if (debug)
            Log.d(getThisClass().getSimpleName(), "onLauncherRestarted");

        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int widgetID : getLocalWidgetIds(context)) {
                        if (debug)
                            Log.d(getThisClass().getSimpleName(), "onLauncherRestarted updateWidgetUniversal widgetID = " + widgetID);
                        relayoutWidget(context, widgetID, false);
                    }
                } catch (ConcurrentModificationException clm) {
                    clm.printStackTrace();
                }
            }
        });
    }

    /**
     * Each setter writes only for ids in allWidgetIds, so this must follow a rebuild; most of them
     * write only where no value is stored.
     */
    public void initNewWidget(Context context) {
        Log.d(getThisClass().getSimpleName(), "initNewWidget");
        setDefaultIconResource(context);
        setDefaultIconSize(context);
        setDefaultStyleName(context);
        setDefaultAppOnClick(context);
        setDefaultShowPrimary(context);
        setDefaultShowSecondary(context);
        setDefaultTextColor(context);
        setDefaultTextEditable(context);
        setDefaultTextSizes(context);
        setDefaultSecondaryTextSizes(context);
        setDefaultTextInside(context);
        setDefaultTextAlignment(context);
        setDefaultBackgroundStyle(context);
        setDefaultRemoteOrLocal(context);
        setDefaultWrapText(context);
        setDefaultIconToTextMargin(context);
    }

    /**
     * Uses exactly one path per id, unlike setTextColorForWidget, which can update both.
     */
    public void setTextColorFor(Context context, RemoteViews views, int color, int widgetId, boolean states_changed) {
        if (isRemoteWidget(context, widgetId)) {
            UtilsWidgets.setTextColorUniversal(context, R.id.widget_interactive_text_top, color, views,
                    null, true, widgetId, states_changed);
        } else {
            UtilsWidgets.setTextColorUniversal(context, R.id.widget_interactive_text_top, color,
                    null,
                    findWidgetView(context, widgetId), false, widgetId, states_changed);
        }
    }

    @Override
    public void onLabelChanged(Context context, String title) {
        //only in allowed
    }

    /**
     * Same as onWeatherUpdated for the 3-hour widgets.
     */
    @Override
    public void onWeather3hUpdated(Context context, String code, String text) {
        Handler handler = FCC_Service.fccWidgetBackgroundUpdateHandler;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (weather3hWidgetIds.size() > 0) {
                    for (int widgetID : weather3hWidgetIds) {
                        int iconcode = Icons.weatherCodeToIcon(code);
                        setIconDrawable(context, R.id.widget_icon_one, iconcode, widgetID);

                        updateTextForWidget(context, widgetID, text,
                                true, false);
                    }
                }
            }
        });
    }

    /**
     * Same lazy rebuild as isRemoteWidget; while another rebuild holds the guard the list may
     * still be null, and the answer is false.
     */
    public boolean isLocalWidget(Context context, int widgetId) {
        if (localWidgetIds == null) {
            if (debug)
                Log.d(getThisClass().getSimpleName(), "thisLocalWidgetIds => updateThisWidgetIds");
            updateThisWidgetIds(context, true);
        }
        return localWidgetIds != null && localWidgetIds.contains(widgetId);
    }

    public void setTextColorForWidget(Context context, RemoteViews views, int widgetId, int color,
                                      boolean states_changed) {
        if (localWidgetIds.contains(widgetId)) {
            UtilsWidgets.setTextColorUniversal(context, R.id.widget_interactive_text_top, color,
                    null,
                    findWidgetView(context, widgetId), false, widgetId, states_changed);
        }

        if (remoteWidgetIds.contains(widgetId)) {
            UtilsWidgets.setTextColorUniversal(context, R.id.widget_interactive_text_top, color,
                    views,
                    null, true, widgetId, states_changed);
        }
    }

    @Override
    public void onSettingsChanged(Context context) {
        //only in allowed
    }


}
