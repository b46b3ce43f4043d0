/*
 * A launcher widget that steps screen brightness through off, low, medium, high and automatic,
 * with each step switched on or off per widget in the "widget_pref" preferences. A click runs
 * handleClick. It picks the next level from the widget's stored level and the global
 * FCC_Service.autoBrightnessActivated flag, writes the choice to the default preferences, applies
 * it through AppUtils and reports it to FCC_Service. State reports arrive in onWidgetSizeChanged,
 * which posts applyBrightnessState for every remote widget on the background handler; that method
 * swaps the icon, shows "A" in auto mode and stores the level per widget. Icons and tint settings
 * are static, shared by all instances, and rebuilt by reloadPrefs after most lifecycle callbacks.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherState;

import java.util.List;
import java.util.Map;

import app.util.AppUtils;
import app.util.ToastUtil;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class BrightnessWidget extends FccWidget
{
    public static boolean debugLog = true;
    /**
     * Per widget id, whether the tint colour in iconColorFilters is applied; reloadPrefs replaces
     * the whole map.
     */
    static Map<Integer, Boolean> applyIconColor = new ArrayMap<>();
    /**
     * Filled by reloadPrefs from saved bitmaps, with bundled drawables as the fallback; autoIcon
     * is loaded only while it is still null.
     */
    static Bitmap offIcon, lowIcon, mediumIcon, highIcon, autoIcon;
    /**
     * Seeded from the default preferences on the first click when it is -1, then set by
     * applyBrightnessState to the level it was given; handleClick only logs it.
     */
    public static int lastBrightnessTypeOffLowMedHighAuto = -1;
    /**
     * Last state accepted by onWidgetSizeChanged, -1 before the first one. Together with
     * lastAutoBrightness it skips repaints when nothing has changed.
     */
    public static int lastBrightnessState = -1;
    /**
     * A Boolean so that null can mean no state has been seen yet, which forces the first repaint.
     */
    public static Boolean lastAutoBrightness;
    /**
     * Tint colour per widget id. It stays null until reloadPrefs first runs, which is why
     * applyBrightnessState checks for null.
     */
    static Map<Integer, Integer> iconColorFilters;
    /**
     * Key in the default preferences that holds the last applied level; handleClick,
     * applyBrightnessState and reloadPrefs all read or write it.
     */
    public static String lastBrightnessLevelTag = "last_brightness_level";

    public BrightnessWidget()
    {
        // Registers the class and initialises with the application context, because no context is
        // passed to a no-argument constructor.
        setWidgetClass(this.getClass());
        setAutofitAllowed(false);
        initNewWidget(FlyNormalApplication.getAppContext());
    }

    @Override
    public Integer getDefaultPrimarySizePort()
    {
        return 15;
    }

    @Override
    public Integer getDefaultPrimarySizeLand()
    {
        return 10;
    }

    @Override
    public Boolean getDefaultShowPrimary()
    {
        // Follows the global auto flag at the moment it is read, so the "A" text starts visible
        // only in auto mode.
        return FCC_Service.autoBrightnessActivated;
    }

    @Override
    public Boolean getDefaultShowSecondary()
    {
        return false;
    }

    @Override
    public int getDefaultLayoutRes(Context context, int widgetId)
    {
        return 2131493209;
    }

    @Override
    public Integer getDefaultIconResource()
    {
        return 167;
    }

    @Override
    public Integer getDefaultIconSize()
    {
        return 60;
    }

    @Override
    public String getDefaultStyleName()
    {
        return "widget_iconwidget_icon_only";
    }

    @Override
    public String getDefaultAppOnClick()
    {
        return "#none";
    }

    @Override
    public String getWidgetStyleName(Context context, int widgetId)
    {
        // Ignores both arguments and always gives the text-on-icon style, while the default style
        // name is icon only.
        return "widget_iconwidget_text_on_icon";
    }

    /**
     * Reads the widget's five step toggles and its stored level, chooses the next level, sets the
     * visibility of the "A" text, saves the choice, applies it and reports it. The icon is not
     * changed here; it changes when the reported state comes back through onWidgetSizeChanged.
     */
    final void handleClick(Context context, int widgetId)
    {
        if (debugLog)
        {
            Log.d(getClass().getSimpleName(), "doBrightnessClick updateBrightnessWidget do update");
        }

        if (FCC_Service.screenState == 0 && LauncherState.writeSettingsSupported)
        {
            // If the user hasn't granted the app to modify system settings, then redirect them to do so
            if (!Settings.System.canWrite(context) && FCC_Service.screenState != 3)
            {
                try
                {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // The toast appears after the settings screen is opened. If starting it
                    // throws, the trace is printed and the click still goes on to change
                    // brightness below.
                    ToastUtil.showLongToast(context, context.getString(2131820840));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Defaults when nothing is saved: off is disabled, low, medium, high and auto are enabled,
        // and the stored level is 3.
        final SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        final boolean offEnabled = prefs.getBoolean("widget_brightness_off_" + widgetId, false);
        final boolean lowEnabled = prefs.getBoolean("widget_brightness_low_" + widgetId, true);
        final boolean medEnabled = prefs.getBoolean("widget_brightness_mid_" + widgetId, true);
        final boolean highEnabled = prefs.getBoolean("widget_brightness_high_" + widgetId, true);
        final boolean autoEnabled = prefs.getBoolean("widget_brightness_auto_" + widgetId, true);
        final int lastLevelInWidget = prefs.getInt("widget_brightness_level_" + widgetId, 3);
        int brightnessLevel = 0;
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor prefsEditor = defaultPrefs.edit();
        // Read only once per process, while the static value is still -1.
        if (lastBrightnessTypeOffLowMedHighAuto == -1)
        {
            lastBrightnessTypeOffLowMedHighAuto = defaultPrefs.getInt(lastBrightnessLevelTag, 3);
        }

        if (debugLog)
        {
            Log.d(getClass().getSimpleName(), "doBrightnessClick updateBrightnessWidget = " + offEnabled + ", " + lowEnabled + ", " + medEnabled + ", " + highEnabled + ", " + autoEnabled);
        }

        // Check if primary is off, then disable autobrightness and set off
        if (debugLog)
        {
            Log.d(getClass().getSimpleName(), "doBrightnessClick updateBrightnessWidget brightnessLevel BEFORE = " + lastLevelInWidget + ", " +
                    "lastBrightnessTypeOffLowMedHighAuto = " + lastBrightnessTypeOffLowMedHighAuto + ", autoBrightnessIsActivated = " + FCC_Service.autoBrightnessActivated);
        }
        // In auto mode a click leaves auto for the first enabled fixed step, in the order off,
        // low, medium, high. If none is enabled, auto stays on and the stored level is kept.
        if (FCC_Service.autoBrightnessActivated)
        {
            if (offEnabled)
            {
                brightnessLevel = 0;
                FCC_Service.autoBrightnessActivated = false;
            }
            else if (lowEnabled)
            {
                brightnessLevel = 1;
                FCC_Service.autoBrightnessActivated = false;
            }
            else if (medEnabled)
            {
                brightnessLevel = 2;
                FCC_Service.autoBrightnessActivated = false;
            }
            else if (highEnabled)
            {
                brightnessLevel = 3;
                FCC_Service.autoBrightnessActivated = false;
            }
            else
            {
                brightnessLevel = lastLevelInWidget;
                FCC_Service.autoBrightnessActivated = true;
            }
        }
        else
        {
            // Outside auto, the stored level moves along the cycle low, medium, high, auto, off,
            // low, skipping disabled steps. When no other step is enabled, 0 goes to 1, 1 to 2, 2
            // to 3 and 3 to 1. For example, stored level 1 with medium disabled and high enabled
            // gives 3. Any stored value outside 0..3 gives 3.
            switch (lastLevelInWidget)
            {
                case 0://OFF
                    // OFF > LOW
                    if (lowEnabled)
                    {
                        brightnessLevel = 1;
                    }
                    // OFF > MED
                    else if (medEnabled)
                    {
                        brightnessLevel = 2;
                    }
                    // OFF > HIGH
                    else if (highEnabled)
                    {
                        brightnessLevel = 3;
                    }
                    // OFF > AUTO
                    else if (autoEnabled)
                    {
                        brightnessLevel = lastLevelInWidget;
                        FCC_Service.autoBrightnessActivated = true;
                    }
                    // OFF > OFF
                    else
                    {
                        brightnessLevel = 1;
                    }
                    break;
                case 1://LOW
                    // LOW > MED
                    if (medEnabled)
                    {
                        brightnessLevel = 2;
                    }
                    // LOW > HIGH
                    else if (highEnabled)
                    {
                        brightnessLevel = 3;
                    }
                    // LOW > AUTO
                    else if (autoEnabled)
                    {
                        brightnessLevel = lastLevelInWidget;
                        FCC_Service.autoBrightnessActivated = true;
                    }
                    // LOW > OFF
                    else if (offEnabled)
                    {
                        brightnessLevel = 0;
                    }
                    // LOW > LOW
                    else
                    {
                        brightnessLevel = 2;
                    }
                    break;
                case 2://MED
                    // MED > HIGH
                    if (highEnabled)
                    {
                        brightnessLevel = 3;
                    }
                    // MED > AUTO
                    else if (autoEnabled)
                    {
                        brightnessLevel = lastLevelInWidget;
                        FCC_Service.autoBrightnessActivated = true;
                    }
                    // MED > OFF
                    else if (offEnabled)
                    {
                        brightnessLevel = 0;
                    }
                    // MED > LOW
                    else if (lowEnabled)
                    {
                        brightnessLevel = 1;
                    }
                    // MED > MED
                    else
                    {
                        brightnessLevel = 3;
                    }
                    break;
                case 3://HIGH
                    // HIGH > AUTO
                    if (autoEnabled)
                    {
                        brightnessLevel = lastLevelInWidget;
                        FCC_Service.autoBrightnessActivated = true;
                    }
                    // HIGH > OFF
                    else if (offEnabled)
                    {
                        brightnessLevel = 0;
                    }
                    // HIGH > LOW
                    else if (lowEnabled)
                    {
                        brightnessLevel = 1;
                    }
                    // HIGH > MED
                    else if (medEnabled)
                    {
                        brightnessLevel = 2;
                    }
                    // HIGH > HIGH
                    else
                    {
                        brightnessLevel = 1;
                    }
                    break;
                default:
                    brightnessLevel = 3;
                    break;
            }
        }

        // In auto mode the chosen value is replaced by the level AppUtils reports as current, so
        // that value is the one stored, applied and reported below.
        if (FCC_Service.autoBrightnessActivated)
        {
            brightnessLevel = AppUtils.getCurrentBrightness(context);
        }

        // Shows the primary text in auto mode and hides it otherwise, through UtilsWidgets, for
        // both remote and local views.
        if (FCC_Service.autoBrightnessActivated)
        {
            if (debugLog)
            {
                Log.d(getClass().getSimpleName(), "doBrightnessClick autoBrightnessIsEnabled True VISIBLE = " + widgetId);
            }
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.widgetPrimaryText, View.VISIBLE, getRemoteViews(context, widgetId)
                    , findWidgetView(context, widgetId), this.isRemoteWidget(context, widgetId), widgetId, true);
        }
        else
        {
            if (debugLog)
            {
                Log.d(getClass().getSimpleName(), "doBrightnessClick autoBrightnessIsEnabled False GONE = " + widgetId + ", isRemote = " + isRemoteWidget(context, widgetId));
            }
            UtilsWidgets.setViewVisibilityUniversal(context, R.id.widgetPrimaryText, View.GONE, getRemoteViews(context, widgetId)
                    , findWidgetView(context, widgetId), this.isRemoteWidget(context, widgetId), widgetId, true);
        }

        // Reported instead of 0 when screenState is 1. It starts at 1 and is changed only when the
        // new level is 0 and low is disabled; then it becomes the first enabled of medium (2),
        // high (3) or auto (4). For example, low and medium off with high on gives 3.
        int nextBrightness = 1;
        switch (brightnessLevel)
        {
            case 0://OFF
                prefsEditor.putBoolean("brightness_off_is_activated", true);
                if (!lowEnabled)
                {
                    if (medEnabled)
                    {
                        nextBrightness = 2;
                    }
                    else if (highEnabled)
                    {
                        nextBrightness = 3;
                    }
                    else if (autoEnabled)
                    {
                        nextBrightness = 4;
                    }
                }
                prefsEditor.putInt("next_brightness_after_off", nextBrightness);
                prefsEditor.apply();
                break;
        }
        // reloadPrefs falls back to this stored level when lastBrightnessState is still -1.
        prefsEditor.putInt(lastBrightnessLevelTag, brightnessLevel);
        prefsEditor.putBoolean("auto_brightness_rockchip", FCC_Service.autoBrightnessActivated);
        prefsEditor.apply();
        if (debugLog)
        {
            Log.d(getClass().getSimpleName(), "doBrightnessClick updateBrightnessWidget brightnessLevel APPLIED = " + brightnessLevel +
                    ", flyDisplayOffBrightness = " + FCC_Service.flyDisplayOff + ", autoBrightnessIsActivated = " + FCC_Service.autoBrightnessActivated);
        }
        AppUtils.setBrightness(context, brightnessLevel);
        // Only screenState 1 with level 0 reports nextBrightness; every other combination reports
        // the applied level.
        switch(FCC_Service.screenState)
        {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                FCC_Service.notifyBrightnessState(context, brightnessLevel);
                break;
            case 1:
                if (brightnessLevel > 0)
                {
                    FCC_Service.notifyBrightnessState(context, brightnessLevel);
                }
                else
                {
                    FCC_Service.notifyBrightnessState(context, nextBrightness);
                }
                break;
            default:
                FCC_Service.notifyBrightnessState(context, brightnessLevel);
                break;
        }

        if (debugLog)
        {
            Log.d(getClass().getSimpleName(), "doBrightnessClick flyDisplayOffBrightness = " + FCC_Service.flyDisplayOff + ", brightnessLevel = " + brightnessLevel);
        }
    }

    /**
     * Finds the primary icon, the secondary icon and the text under the widget's view, skips any
     * that are not found, and gives each a listener that calls handleClick.
     */
    private void setClickListeners(Context context, int widgetId)
    {
        int[] viewIds = new int[]{R.id.widgetsPrimaryIcon, R.id.widgetSecondaryIcon, R.id.widgetPrimaryText};
        for (int id : viewIds)
        {
            View widgetView;
            if ((widgetView = UtilsWidgets.findSelfOrChild(findWidgetView(context, widgetId), id)) == null)
            {
                continue;
            }
            // The listener is set through the main handler, because Android views must be changed
            // on the UI thread.
            FCC_Service.getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    widgetView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (debugLog)
                            {
                                Log.d(getClass().getSimpleName(), "setOnClickAction doBrightnessClick widgetID = " + widgetId);
                            }
                            handleClick(context, widgetId);
                        }
                    });
                }
            });
        }
    }

    /**
     * After the listener is ready, the icons are reloaded and FCC_Service checks the auto setting.
     */
    @Override
    public void onInitListenerDone(Context context)
    {
        reloadPrefs();
        FCC_Service.checkAndSetAutoBrightness(context);
    }

    @Override
    public void onWidgetUpdateDone(Context context, int widgetId)
    {
        super.onWidgetUpdateDone(context, widgetId);
        // Runs after every update, so listeners are attached again each time the widget is
        // updated.
        setClickListeners(context, widgetId);
    }

    /**
     * Despite its name, this method receives the brightness state. It ignores negative states and
     * does nothing when the background handler is missing. It repaints only when the state or the
     * auto flag differs from the last call; a repeat of state 2 with the same flag posts nothing.
     */
    @Override
    public void onWidgetSizeChanged(Context context, Integer brightnessState)
    {
        if (debugLog)
        {
            Log.d(getClass().getSimpleName(), "onBrightnessStateUpdated => lastBrightnessState = " + lastBrightnessState + ", newBrightnessState => " + brightnessState);
        }
        if (FCC_Service.backgroundWidgetHandler == null || brightnessState < 0)
        {
            return;
        }
        if (lastBrightnessState != brightnessState || lastAutoBrightness == null || lastAutoBrightness != FCC_Service.autoBrightnessActivated)
        {
            lastBrightnessState = brightnessState;
            lastAutoBrightness = FCC_Service.autoBrightnessActivated;
            // The ids are read on the calling thread, and the posted task uses that list.
            final List<Integer> remoteWidgetIds = this.getRemoteWidgetIds(context);
            FCC_Service.backgroundWidgetHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (remoteWidgetIds != null)
                    {
                        for (int id : remoteWidgetIds)
                        {
                            if (debugLog)
                            {
                                Log.d(getClass().getSimpleName(), "onBrightnessStateUpdated => applyBrightnessState, widgetID => " + id);
                            }
                            applyBrightnessState(context, brightnessState, id);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onWidgetUpdate(Context context, Integer widgetId)
    {
        super.onWidgetUpdate(context, widgetId);
        reloadPrefs();
    }

    @Override
    public void updateThisWidgetIds(Context context, boolean forceUpdate)
    {
        super.updateThisWidgetIds(context, forceUpdate);
        reloadPrefs();
    }

    /**
     * The icon follows the level passed in, or the current system brightness in auto mode, and the
     * result is stored as the widget's level for the next click.
     */
    public void applyBrightnessState(Context context, int brightnessLevel, int widgetId)
    {
        if (debugLog)
        {
            Log.d(getClass().getSimpleName(), "applyBrightnessState 1 brightnessState = " + brightnessLevel + ", lastBrightnessTypeOffLowMedHighAuto = "
                    + lastBrightnessTypeOffLowMedHighAuto + ", autoBrightnessIsActivated = " + FCC_Service.autoBrightnessActivated);
        }

        // reloadPrefs only posts its work, so the maps can still be null right after this call;
        // the tint step below checks for that.
        if (iconColorFilters == null)
        {
            reloadPrefs();
        }

        // This fresh RemoteViews is what the icon and tint calls receive, while the visibility
        // calls use getRemoteViews for the same id.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context, widgetId));
        int brightnessStateForIcon = FCC_Service.autoBrightnessActivated ? AppUtils.getCurrentBrightness(context) : brightnessLevel;
        // A negative level falls back to the stored last level, whose default is -1. A -1 there
        // reaches the default branch, and the icon is left as it was.
        brightnessStateForIcon = brightnessStateForIcon < 0 ? PreferenceManager.getDefaultSharedPreferences(context).getInt(lastBrightnessLevelTag, -1) : brightnessStateForIcon;
        if (debugLog)
        {
            Log.d(getClass().getSimpleName(), "applyBrightnessState 2 brightnessState = " + brightnessLevel + ", brightnessStateForIcon = " + brightnessStateForIcon
                    + ", autoBrightnessIsActivated = " + FCC_Service.autoBrightnessActivated);
        }

        try
        {
            // Only levels 0 to 3 have icons here, so auto mode shows the icon of the current
            // system level together with the "A" text.
            switch (brightnessStateForIcon)
            {
                case 0:
                {
                    if (debugLog)
                    {
                        Log.d(getClass().getSimpleName(), "applyBrightnessState 3 icon BRIGHTNESS_WIDGET_STATE_OFF");
                    }
                    applyIconSettings(context, remoteViews, findWidgetView(context, widgetId), widgetId, this.getWidgetPreferences(context), this.isRemoteWidget(context, widgetId),
                            true, this.getDefaultIconSize(), offIcon);
                }
                break;
                case 1:
                {
                    if (debugLog)
                    {
                        Log.d(getClass().getSimpleName(), "applyBrightnessState 3 icon BRIGHTNESS_WIDGET_STATE_LOW");
                    }
                    applyIconSettings(context, remoteViews, findWidgetView(context, widgetId), widgetId, this.getWidgetPreferences(context), this.isRemoteWidget(context, widgetId),
                            true, this.getDefaultIconSize(), lowIcon);
                }
                break;
                case 2:
                {
                    if (debugLog)
                    {
                        Log.d(getClass().getSimpleName(), "applyBrightnessState 3 icon BRIGHTNESS_WIDGET_STATE_MEDIUM");
                    }
                    applyIconSettings(context, remoteViews, findWidgetView(context, widgetId), widgetId, this.getWidgetPreferences(context), this.isRemoteWidget(context, widgetId),
                            true, this.getDefaultIconSize(), mediumIcon);
                }
                break;
                case 3:
                {
                    if (debugLog)
                    {
                        Log.d(getClass().getSimpleName(), "applyBrightnessState 3 icon BRIGHTNESS_WIDGET_STATE_HIGH");
                    }
                    applyIconSettings(context, remoteViews, findWidgetView(context, widgetId), widgetId, this.getWidgetPreferences(context), this.isRemoteWidget(context, widgetId),
                            true, this.getDefaultIconSize(), highIcon);
                }
                break;
                default:
                {
                    if (debugLog)
                    {
                        Log.d(getClass().getSimpleName(), "applyBrightnessState 3 icon DEFAULT");
                    }
                }
                break;
            }

            if (FCC_Service.autoBrightnessActivated)
            {
                if (debugLog)
                {
                    Log.d(getClass().getSimpleName(), "applyBrightnessState autoBrightnessIsEnabled True VISIBLE = " + widgetId);
                }
                // "A" marks auto mode on top of the level icon.
                updateTextForWidget(context, R.id.widgetPrimaryText, "A", true, false);
                UtilsWidgets.setViewVisibilityUniversal(context, R.id.widgetPrimaryText, View.VISIBLE, getRemoteViews(context, widgetId)
                        , findWidgetView(context, widgetId), this.isRemoteWidget(context, widgetId), widgetId, true);
            }
            else
            {
                if (debugLog)
                {
                    Log.d(getClass().getSimpleName(), "applyBrightnessState autoBrightnessIsEnabled False GONE = " + widgetId + ", isRemote = "
                            + isRemoteWidget(context, widgetId));
                }
                UtilsWidgets.setViewVisibilityUniversal(context, R.id.widgetPrimaryText, View.GONE, getRemoteViews(context, widgetId)
                        , findWidgetView(context, widgetId), this.isRemoteWidget(context, widgetId), widgetId, true);
            }

            // The tint is applied only when the widget's flag is true and a colour is stored for
            // that id.
            if (applyIconColor != null && applyIconColor.get(widgetId) != null)
            {
                if (applyIconColor.get(widgetId) && iconColorFilters != null && iconColorFilters.get(widgetId) != null)
                {
                    this.setIconColorFilter(context, remoteViews, widgetId, iconColorFilters.get(widgetId), false);
                }
            }

            final SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // handleClick reads this key as lastLevelInWidget, so the next click advances from the
            // level the icon shows.
            prefsEditor.putInt("widget_brightness_level_" + widgetId, brightnessStateForIcon);
            prefsEditor.apply();

            // The global auto flag is copied into the default preferences on every repaint, in
            // both branches.
            if (FCC_Service.autoBrightnessActivated)
            {
                final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
                prefsEditor = defaultPrefs.edit();
                prefsEditor.putBoolean("auto_brightness_rockchip", true);
                prefsEditor.apply();
            }
            else
            {
                final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
                prefsEditor = defaultPrefs.edit();
                prefsEditor.putBoolean("auto_brightness_rockchip", false);
                prefsEditor.apply();
            }

            // Holds the level that was requested, not the icon level derived above.
            lastBrightnessTypeOffLowMedHighAuto = brightnessLevel;
            if (debugLog)
            {
                Log.d(getClass().getSimpleName(), "applyBrightnessState DONE lastBrightnessTypeOffLowMedHighAuto = " + lastBrightnessTypeOffLowMedHighAuto);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the given bitmap for the current orientation and puts it in widgetSecondaryIcon. It
     * returns false without drawing when the bitmap is null.
     */
    @Override
    public boolean applyIconSettings(final Context context, final RemoteViews remoteViews, final View parentView, final int widgetId
            , final SharedPreferences widgetPreferences, final boolean isRemote, boolean applyToView, final Integer defaultIconSize, final Bitmap forcedAppIconNotResized)
    {
        if (debugLog)
        {
            Log.d(getThisClass().getSimpleName(), "applyWidgetIconSettings, widgetId = " + widgetId + ", forcedAppIconNotResized = " + forcedAppIconNotResized
                    + ", isRemote = " + isRemote);
        }

        Bitmap tempBitmap = forcedAppIconNotResized;
        // The landscape size defaults to defaultIconSize, or to AppUtils' default when that is
        // null. The portrait size defaults to the landscape one, so with no saved values both are
        // 60 here.
        int widgetIconSizeLand = widgetPreferences.getInt("widget_icon_size_dp_" + widgetId, defaultIconSize == null ? AppUtils.getDefaultIconSizeDp(context) : defaultIconSize);
        int widgetIconSizePort = widgetPreferences.getInt("widget_icon_size_port_dp_" + widgetId, widgetIconSizeLand);
        // Reused to hold the pixel size for the current orientation, picked through
        // Launcher.isPortrait.
        widgetIconSizeLand = AppUtils.toScaledPixels(context, Launcher.isPortrait ? (float) widgetIconSizePort : widgetIconSizeLand);

        if (tempBitmap != null)
        {
            tempBitmap = AppUtils.scaleBitmapToWidth(tempBitmap, widgetIconSizeLand);

            UtilsWidgets.setImageBitmapUniversal(context, R.id.widgetSecondaryIcon, tempBitmap
                    , remoteViews, parentView, isRemote, widgetId, applyToView, false);
            return true;
        }

        return false;
    }

    @Override
    public void onResetAllWidgetIds(Context context, Integer widgetId)
    {
        super.onResetAllWidgetIds(context, widgetId);
        reloadPrefs();
    }

    @Override
    public void onUpdateAndRelayoutWidgetById(Context context, int widgetId)
    {
        // Ids that are not in the remote list are ignored entirely.
        if (this.getRemoteWidgetIds(context) != null && this.getRemoteWidgetIds(context).contains(widgetId))
        {
            super.onUpdateAndRelayoutWidgetById(context, widgetId);
            reloadPrefs();
        }
    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences widgetPreferences, int widgetId)
    {
        // This text is shown only while auto brightness is on.
        return "A";
    }

    /**
     * Does nothing when the background handler is missing. Otherwise, on that handler, it reloads
     * every icon, rebuilds the tint maps from "widget_pref" and repaints each remote widget with
     * lastBrightnessState.
     */
    public void reloadPrefs()
    {
        Handler handler = FCC_Service.backgroundWidgetHandler;
        if (handler == null)
        {
            return;
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                Context context = FlyNormalApplication.getAppContext();
                final SharedPreferences prefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
                // A saved bitmap takes priority; the bundled drawable is used only when none is
                // found.
                offIcon = AppUtils.loadBitmap(context, "widget_brightness_icon_off_");
                if (offIcon == null)
                {
                    offIcon = AppUtils.drawableToBitmap(context.getDrawable(2131231740));
                }
                lowIcon = AppUtils.loadBitmap(context, "widget_brightness_icon_low_");
                if (lowIcon == null)
                {
                    lowIcon = AppUtils.drawableToBitmap(context.getDrawable(2131231736));
                }
                mediumIcon = AppUtils.loadBitmap(context, "widget_brightness_icon_med_");
                if (mediumIcon == null)
                {
                    mediumIcon = AppUtils.drawableToBitmap(context.getDrawable(2131231738));
                }
                highIcon = AppUtils.loadBitmap(context, "widget_brightness_icon_high_");
                if (highIcon == null)
                {
                    highIcon = AppUtils.drawableToBitmap(context.getDrawable(2131231734));
                }
                if (autoIcon == null)
                {
                    autoIcon = AppUtils.drawableToBitmap(context.getDrawable(2131231733));
                }

                // Both maps are rebuilt from scratch, so ids of widgets no longer listed drop out.
                iconColorFilters = new ArrayMap<>();
                applyIconColor = new ArrayMap<>();
                List<Integer> remoteWidgetIds = getRemoteWidgetIds(context);
                if (remoteWidgetIds != null)
                {
                    if (remoteWidgetIds.size() > 0)
                    {
                        try
                        {
                            for (final int widgetId : remoteWidgetIds)
                            {
                                iconColorFilters.put(widgetId, prefs.getInt("widget_icon_color_filter_" + widgetId, AppUtils.getDefaultAccentColor(context)));
                                applyIconColor.put(widgetId, prefs.getBoolean("widget_apply_icon_color_" + widgetId, false));
                                // Seeded from the stored last level, or 3 when none is stored, so
                                // widgets get an icon before any state report arrives.
                                if (lastBrightnessState == -1)
                                {
                                    lastBrightnessState = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).getInt(lastBrightnessLevelTag, 3);
                                }

                                if (debugLog)
                                {
                                    Log.d(getClass().getSimpleName(), "reloadPrefs => applyBrightnessState, widgetID => " + widgetId);
                                }
                                // Any exception stops the loop without output, and the remaining
                                // widgets are not repainted.
                                applyBrightnessState(context, lastBrightnessState, widgetId);
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            }
        });
    }
}
