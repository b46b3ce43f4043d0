/*
 * Shows the current speed as widget text and recolors that text on every placed instance according
 * to how far the speed exceeds the current limit. Speed updates and limit updates both end in
 * updateColor. It compares the static currentSpeed with speedLimit plus a tolerance and picks the
 * normal, warning or critical color. colorState remembers the last color applied, so text is
 * repainted only when the band changes. onResetAllWidgetIds reloads the warning and critical
 * colors and clears colorState, so the next update repaints.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import java.util.List;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class DigitalSpeedometer extends FccWidget {
    /**
     * Cached warning and critical colors: null until read from default shared preferences, then
     * reused until onResetAllWidgetIds reloads them.
     */
    static Integer warningColor;
    static Integer criticalColor;

    /**
     * Static, so every instance shares these values with updateColor.
     */
    static Integer currentSpeed = 0;
    static Integer speedLimit = 1000;     // 1000 stands for "no speed limit"
    /**
     * NONE matches no band, so while it is set the next updateColor always repaints.
     */
    static SpeedometerColor colorState = SpeedometerColor.NONE;

    public DigitalSpeedometer() {
        super();
        setWidgetClass(getClass());
        setAutofitAllowed(true);
        setAutofitDefault(true);
        setAutofitFlag(true);
        setAutofitScale(1f);
        initNewWidget(FlyNormalApplication.getAppContext());
    }

    @Override
    public void onSpeedValueChanged(Context context, int speedFromLocation) {
        super.onSpeedValueChanged(context, speedFromLocation);
        // Stored first because updateColor reads this static field, not the parameter.
        currentSpeed = speedFromLocation;
        updateColor(context);
    }

    @Override
    public Integer getDefaultPrimarySizePort() {
        return 30;
    }

    @Override
    public Integer getDefaultPrimarySizeLand() {
        return 40;
    }

    @Override
    public Integer getDefaultSecondarySizePort() {
        return 15;
    }

    @Override
    public Integer getDefaultSecondarySizeLand() {
        return 20;
    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences settings, int widgetId) {
        return "-";
    }

    @Override
    public String getDefaultSecondaryText(Context context, SharedPreferences settings, int widgetId) {
        if (FCC_Service.useImperialUnits){
            return context.getString(R.string.widget_autofitfixed_speedometer_secondary_text_default_mph);
        } else{
            return context.getString(R.string.widget_autofitfixed_speedometer_secondary_text_default);
        }
    }

    @Override
    public Boolean getDefaultShowPrimary() {
        return true;
    }

    @Override
    public String getDefaultTextInside(Context context) {
        return "text_inside_speed";
    }

    @Override
    public Boolean getDefaultShowSecondary() {
        return true;
    }

    @Override
    public String getDefaultAppOnClick() {
        return "#none";
    }

    @Override
    public Integer getDefaultIconResource() {
        return 53;
    }

    @Override
    public Integer getDefaultIconSize() {
        return 25;
    }

    @Override
    public String getDefaultStyleName() {
        return "widget_iconwidget_onlytext_center";
    }

    @Override
    public void onSpeedLimitUpdated(Context context, Integer speed) {
        Log.d("Speedometer", "updateSpeedometerColor onSpeedLimitUpdated = " + speed);
        // A zero or negative limit falls back to the 1000 sentinel, so speeds below 1000 stay in
        // the normal band.
        if (speed>0) {
            speedLimit = speed;
        }else{
            speedLimit = 1000;
        }
        updateColor(context);
    }

    @Override
    public void onResetAllWidgetIds(Context context, Integer widgetId) {
        super.onResetAllWidgetIds(context, widgetId);

        SharedPreferences anotherWidgetsSettings = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        // When a preference is missing, the value falls back to the color of a resource id.
        warningColor = anotherWidgetsSettings.getInt("widget_color_warning_", ContextCompat.getColor(context, 2131099709));
        criticalColor = anotherWidgetsSettings.getInt("widget_color_critical_", ContextCompat.getColor(context, 2131099750));
        // Forces the next updateColor to repaint whichever band applies.
        colorState = SpeedometerColor.NONE;
    }

    private void updateColor(Context context) {
        int delta;

        // The tolerance and percentage flag are read into FCC_Service statics once, defaulting to
        // 19 in absolute mode.
        if (FCC_Service.speedLimitDelta==null){
            SharedPreferences anotherWidgetsSettings = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

            FCC_Service.speedLimitDelta = anotherWidgetsSettings.getInt("color_speedlimit_delta", 19);
            FCC_Service.speedWarningUsePercentage = anotherWidgetsSettings.getBoolean("speed_warning_use_percentage", false);
        }

        if (FCC_Service.speedWarningUsePercentage){
            // Percentage mode example: a limit of 60 with a setting of 19 gives (int)(60*19*0.01)
            // = (int)11.4 = 11. Warning then covers 60 to 70 and critical starts at 71; a limit of
            // 5 gives a delta of 0.
            delta = (int)(speedLimit*FCC_Service.speedLimitDelta*0.01f);
        }else {
            delta = FCC_Service.speedLimitDelta;
        }

        // Below the limit is normal; from the limit to limit+delta-1 is warning; limit+delta and
        // above is critical. In absolute mode with limit 60 and delta 19, warning is 60 to 78.
        // When delta is 0 the warning band is empty, and reaching the limit goes straight to
        // critical.
        if (currentSpeed<speedLimit) {
            if (colorState != SpeedometerColor.NORMAL) {
                applyNormalColor(context);
            }
        }else if (currentSpeed>=speedLimit && currentSpeed< (speedLimit + delta)) {
            if (colorState != SpeedometerColor.WARNING) {
                applyWarningColor(context);
            }
        }else if (currentSpeed>=(speedLimit + delta) && colorState != SpeedometerColor.CRITICAL ){
            applyCriticalColor(context);
        }
    }

    enum SpeedometerColor{
        NONE,
        NORMAL,
        WARNING,
        CRITICAL
    }

    /**
     * Normal color is per widget: each instance gets back its own saved primary text color, or 0
     * if none was saved.
     */
    private void applyNormalColor(Context context) {
        // The state is set before painting, so a null id list or an exception still leaves it
        // NORMAL.
        colorState = SpeedometerColor.NORMAL;

        SharedPreferences settings = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        List<Integer> remoteWidgetIds = getRemoteWidgetIds(context);
        if (remoteWidgetIds!=null) {
            // An exception from any widget ends the loop and is only printed.
            try {
                for (int widgetId : remoteWidgetIds) {
                    RemoteViews remoteViews = getRemoteViews(context, widgetId);
                    int colorSaved = settings.getInt("widget_color_primary_text_" + widgetId, 0);
                    setTextColorFor(context, remoteViews, colorSaved, widgetId, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void applyWarningColor(Context context) {
        colorState = SpeedometerColor.WARNING;

        // Loaded here when onResetAllWidgetIds has not run yet.
        if (warningColor==null) {
            SharedPreferences anotherWidgetsSettings = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
            warningColor = anotherWidgetsSettings.getInt("widget_color_warning_", ContextCompat.getColor(context, 2131099709));
        }

        // One color is applied to every instance, unlike the per-widget normal color.
        setTextColorForAll(context, warningColor, true);
    }

    private void applyCriticalColor(Context context) {
        colorState = SpeedometerColor.CRITICAL;

        if (criticalColor==null) {
            SharedPreferences anotherWidgetsSettings = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
            criticalColor = anotherWidgetsSettings.getInt("widget_color_critical_", ContextCompat.getColor(context, 2131099750));
        }

        setTextColorForAll(context, criticalColor, true);
    }
}
