/*
 * Declares the callbacks a widget implementation receives: lifecycle and id events (a widget put,
 * restored, removed, re-identified, relaid out or refreshed) and data updates such as speed,
 * location, trip, weather, navigation, media, parking, voltage and memory readings. Every callback
 * takes a Context first, and most data arrives as ready-made strings, with numbers only for
 * speeds, limits, sizes and location.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;

public interface FccWidgetInterface {
    void onWidgetUpdate(Context context, Integer widgetId);
    void onWidgetValueChanged(Context context, Integer value);
    void onAltitudeUpdated(Context context, String value);
    void onLabelChanged(Context context, String value);
    void onDirectionUpdated(Context context, String value);
    void onDirectionDegreesUpdated(Context context, String value);
    void onDirectionFullUpdated(Context context, String value);
    void onStreetnameUpdated(Context context, String value);
    void onTimeUpdated(Context context);
    void onTripDistanceUpdated(Context context, String value);
    void onWidgetSizeChanged(Context context, Integer widgetSize);
    void initService(Context context);
    void applyIconVisibility(Context context, Boolean value);
    void onTripAverageSpeedUpdated(Context context, String value);
    void onTripTimeUpdated(Context context, String value);
    /**
     * isSunrise tells whether the given time belongs to sunrise or to sunset;
     * onTimeToSunriseUpdated uses the flag the same way.
     */
    void onSunriseTimeUpdated(Context context, String value, Boolean isSunrise);
    void onTimeToSunriseUpdated(Context context, String value, Boolean isSunrise);
    void onWeatherUpdated(Context context, String value, String currentTemp);
    void onWeather3hUpdated(Context context, String value, String currentTemp);
    void onSpeedLimitUpdated(Context context, Integer value);
    /**
     * Gets two Location objects, the current speed and the speed unit and limit as floats, all in
     * one call.
     */
    void onLocationChanged(Context context, Location location, Location osmandLatestLocation, float speed, float fccWidgetsSpeedUnit, float fccWidgetsSpeedLimit);
    void onSatelliteUpdated(Context context, String value);
    void onSpeedValueChanged(Context context, int speedValue);
    void onMediaInfoChanged(Context context, String track, String artist, String album);
    void onWidgetRestored(Context context, Integer widgetId);
    void onNewWidgetPut(Context context, Integer widgetId, String fullComponentName);
    void onNewLayoutApplied(Context context, Integer widgetId, Integer newLayout);
    void onLayoutChanged(Context context, Integer layoutId, Integer widgetId);
    /**
     * Destination, distance, arrival time and direction come as strings together with one Bitmap.
     */
    void onNavigationUpdated(Context context, String destString,
                             String distanceString, String etaString, String direction,
                             Bitmap bitmap);
    void onPremiumChanged(Context context, Boolean isUserPremium);
    void onLauncherRestarted(Context context);
    void onWidgetRemove(Context context, Integer widgetId);
    /**
     * Takes a primitive int id, unlike the Integer ids of the other lifecycle callbacks.
     */
    void onWidgetIdUpdated(Context context, int widgetId);
    void onWidgetStateRestored(Context context, Integer widgetId);
    void onResetAllWidgetIds(Context context, Integer widgetId);
    void onSettingsChanged(Context context);
    void onUpdateAllWidgetsData(Context context);
    void onSecondaryRefresh(Context context);
    void onSecondaryTextsReset(Context context);
    void onUnitChanged(Context context, String unitString);
    void onRelayoutAllWidgets(Context context);
    void onParkingLastUpdated(Context context, String stoppedDistance);
    void onParkingTodayUpdated(Context context, String stoppedDistance);
    void onAccVoltageUpdated(Context context, String accVoltage);
    void onRamUpdated(Context context, String ramUsed);
    /**
     * These refresh callbacks address one widget by its plain int app-widget id.
     */
    void onWidgetPostUpdate(Context context, int appWidgetId);
    void onRelayoutRequested(Context context);
    void onUpdateWidgetById(Context context, int appWidgetId);
    void onUpdateAndRelayoutWidgetById(Context context, int appWidgetId);
}
