/*
 * Shows one of four weather readings per widget, chosen by the stored int
 * "widget_weather_type_<id>" with 3 as the default: current weather, weather in 3h, sunrise or
 * sunset time, or time to sunrise or sunset. Tapping the new_weather_type view moves to the next
 * type. It stores that type and its text-inside key, moves the id into the matching static id
 * list, shows a toast and lays the widget out again. After each relayout the code works out
 * whether it is before sunrise and sets the icon and text for the stored type. Each time update
 * re-initialises the weather and lays out all widgets again. All instances share one
 * FCC_Service.weatherDisplay.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.Date;

import app.util.AppUtils;
import app.util.ToastUtil;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

import weather.WeatherPanel;

public class WeatherWidget extends FccWidget {

    public boolean sunriseMode = false;

    /**
     * Autofit is turned off both as allowed and as default, and the shared WeatherPanel is created
     * only when none exists, so later instances reuse the first one.
     */
    public WeatherWidget() {
        setWidgetClass(getClass());

        setDebug(false);

        setAutofitAllowed(false);
        setAutofitDefault(false);

        initNewWidget(FlyNormalApplication.getAppContext());

        FCC_Service.initWeather(FlyNormalApplication.getAppContext());

        if (FCC_Service.weatherDisplay == null) {
            FCC_Service.weatherDisplay = new WeatherPanel();
        }
    }

    @Override
    public Integer getDefaultPrimarySizeLand() {
        return 30;
    }

    @Override
    public Integer getDefaultPrimarySizePort() {
        return 25;
    }

    /** Always this layout, whatever the style: only it has the new_weather_type view that a tap cycles. */
    @Override
    public int getDefaultLayoutId(Context context, int widgetId) {
        return R.layout.new_widget_g14;
    }

    @Override
    public String getDefaultStyleName() {
        return "widget_iconwidget_icon_text_right_center";
    }

    @Override
    public Boolean getDefaultShowSecondary() {
        return false;
    }

    @Override
    public String getDefaultTextInside(Context context) {
        // This key is the one type 3 writes, and type 3 is the fallback read for the widget type,
        // so a new widget starts on sunrise or sunset time.
        return "text_inside_sunrise_time";
    }

    @Override
    public Integer getDefaultIconSize() {
        return 40;
    }

    @Override
    public Integer getDefaultIconMargin() {
        return 10;
    }

    @Override
    public void onWidgetPreRelayout(Context context, SharedPreferences sharedPreferences, int widgetId) {
        // The listener keeps the sharedPreferences passed to this call and writes the new type
        // into that object on each tap.
        if (UtilsWidgets.getLocalSubview(context, R.id.new_weather_type, FccWidget.findWidgetView(context, widgetId)) != null) {
            UtilsWidgets.getLocalSubview(context, R.id.new_weather_type, FccWidget.findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    // widget types: 1 current weather, 2 weather in 3h, 3 sunrise/sunset time, 4 time to sunrise/sunset
                    int lastWidgetType = sharedPreferences.getInt("widget_weather_type_" + widgetId, 3);
                    // The type cycles 1 to 2 to 3 to 4 and back to 1: from the default 3 a tap
                    // gives 4, and the next tap gives 5, which wraps to 1.
                    int nextWidgetType = lastWidgetType + 1;

                    if (nextWidgetType > 4) {
                        nextWidgetType = 1;
                    }

                    editor.putInt("widget_weather_type_" + widgetId, nextWidgetType);

                    //remove it from all relevant lists manually
                    if (weatherCurrentWidgetIds.contains(widgetId)) weatherCurrentWidgetIds.remove(weatherCurrentWidgetIds.indexOf(widgetId));
                    // remove is given the position from indexOf because widgetId is an int, and
                    // List.remove(int) treats an int as a position, not as the element to remove.
                    if (weather3hWidgetIds.contains(widgetId)) weather3hWidgetIds.remove(weather3hWidgetIds.indexOf(widgetId));
                    if (sunriseTimeWidgetIds.contains(widgetId)) sunriseTimeWidgetIds.remove(sunriseTimeWidgetIds.indexOf(widgetId));
                    if (timeToSunriseWidgetIds.contains(widgetId)) timeToSunriseWidgetIds.remove(timeToSunriseWidgetIds.indexOf(widgetId));

                    // Each case stores the text-inside key for the new type, adds the id to
                    // exactly one list and shows that type's title as a toast; the removals above
                    // keep the id out of the other three lists.
                    switch (nextWidgetType) {
                        case 1:
                            editor.putString("widget_text_inside_" + widgetId, "text_inside_weather_current");

                            weatherCurrentWidgetIds.add(widgetId);
                            ToastUtil.showShortToastRes(context, R.string.title_current);
                            break;
                        case 2:
                            editor.putString("widget_text_inside_" + widgetId, "text_inside_weather_3h");

                            weather3hWidgetIds.add(widgetId);
                            ToastUtil.showShortToastRes(context, R.string.title_3h);
                            break;
                        case 3:
                            editor.putString("widget_text_inside_" + widgetId, "text_inside_sunrise_time");

                            sunriseTimeWidgetIds.add(widgetId);
                            ToastUtil.showShortToastRes(context, R.string.progress_sunrise_time);
                            break;
                        case 4:
                            editor.putString("widget_text_inside_" + widgetId, "text_inside_time_to_sunrise");

                            timeToSunriseWidgetIds.add(widgetId);
                            ToastUtil.showShortToastRes(context, R.string.title_time_to_sunrise);
                            break;
                    }

                    // apply updates the in-memory preferences at once, so the relayout below
                    // already reads the new type.
                    editor.apply();

                    // The relayout triggers onWidgetRelayoutDone, which reads the type just stored
                    // and draws the matching icon and text.
                    updateAndRelayoutWidget(context, FCC_Service.appWidgetManager, sharedPreferences, widgetId);
                }
            });
        }
    }

    @Override
    public void onWidgetRelayoutDone(Context context, int widgetId) {
        super.onWidgetRelayoutDone(context, widgetId);

        // Sunrise and sunset are refreshed before isNight is read, so the value below reflects the
        // refreshed times.
        FCC_Service.updateSunriseSunset(context);

        Boolean isBeforeSunrise = FCC_Service.isNight;

        SharedPreferences sp = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        // This is the fallback when isNight is unknown: the current time before sunrise or after
        // sunset counts as before sunrise; every other result counts as after sunrise.
        if (isBeforeSunrise == null) {
                FCC_Service.updateSunriseSunset(context);
                // The current time is formatted with FCC_Service.timeFormat so it can be compared
                // with the sunrise and sunset strings, and every comparison below passes
                // Calendar.AM for both times.
                String now = FCC_Service.timeFormat.format(new Date());

                if (AppUtils.compareTimes(now, Calendar.AM, FCC_Service.sunriseString, Calendar.AM) == true) {
                    isBeforeSunrise = true;
                } else if (AppUtils.compareTimes(FCC_Service.sunsetString, Calendar.AM, now, Calendar.AM) == true) {
                    isBeforeSunrise = true;
                } else if (AppUtils.compareTimes(FCC_Service.sunriseString, Calendar.AM, FCC_Service.sunsetString, Calendar.AM) == true) {
                    isBeforeSunrise = false;
                } else {
                    isBeforeSunrise = false;
                }
        }

        Log.d(getClass().getSimpleName(), "setInitialWidgetLayout widgetType = " + sp.getInt("widget_weather_type_" + widgetId, 3) + ", isBeforeSunrise = " + isBeforeSunrise + ", widgetID = " + widgetId);

        // The type is read with the same default 3 as the tap handler; a stored value outside 1 to
        // 4 matches no case and leaves the layout as the base relayout drew it.
        switch (sp.getInt("widget_weather_type_" + widgetId, 3)) {
            case 1:
                // Both weather types are skipped when no WeatherPanel exists; otherwise the icon
                // comes from Icons.weatherCodeToIcon applied to the weather code, and the text is
                // the matching temperature.
                if (FCC_Service.weatherDisplay != null) {
                    Log.d(getClass().getSimpleName(), "setInitialWidgetLayout widgetID = " + widgetId + ", requestCurrentWeather, widgetID = " + widgetId);

                    setIconDrawable(context, R.id.widget_icon_one, Icons.weatherCodeToIcon(FCC_Service.weatherDisplay.getCurrentWeatherCode(context)), widgetId);
                    updateTextForWidget(context, widgetId, FCC_Service.weatherDisplay.getCurrentTemperature(context), true, false);
                }

                break;
            case 2:
                if (FCC_Service.weatherDisplay != null) {
                    setIconDrawable(context, R.id.widget_icon_one, Icons.weatherCodeToIcon(FCC_Service.weatherDisplay.getWeather3hCode(context)), widgetId);
                    updateTextForWidget(context, widgetId, FCC_Service.weatherDisplay.getWeather3hTemperature(context), true,  false);

                    Log.d(getClass().getSimpleName(), "setInitialWidgetLayout widgetID = " + widgetId + ", request3hWeather, temperature = " + FCC_Service.weatherDisplay.getWeather3hTemperature(context));
                }

                break;
            case 3:
                // By here isBeforeSunrise is never null, because either isNight held a value or
                // the fallback above assigned one, so this unboxing comparison cannot throw.
                if (isBeforeSunrise == true) {
                    Log.d(getClass().getSimpleName(), "setInitialWidgetLayout SET SUNRISE widgetType = " + sp.getInt("widget_weather_type_" + widgetId, 3) + ", sunrise = " + FCC_Service.sunriseString + ", widgetID = " + widgetId);
                    // Before sunrise the default icon is shown with FCC_Service.sunriseString as
                    // the text.
                    setIconDefault(context, widgetId);
                    updateTextForWidget(context, widgetId, FCC_Service.sunriseString, true, false);
                } else {
                    // After sunrise the text comes from FCC_Service.sunsetString and the other
                    // icon is used.
                    Log.d(getClass().getSimpleName(), "setInitialWidgetLayout SET SUNSET widgetType = " + sp.getInt("widget_weather_type_" + widgetId, 3) + ", sunset = " + FCC_Service.sunsetString + ", widgetID = " + widgetId);
                    setIconOther(context, widgetId);
                    updateTextForWidget(context, widgetId, FCC_Service.sunsetString, true, false);
                }

                break;
            case 4:
                if (isBeforeSunrise == true) {
                    setIconDefault(context, widgetId);

                    // AppUtils counts the time left from FCC_Service's sunrise and sunset strings.
                    String sunriseCounterString = AppUtils.getDefaultSunriseText();

                    updateTextForWidget(context, widgetId, sunriseCounterString, true, false);
                } else {
                    setIconOther(context, widgetId);

                    String sunsetCounterString = AppUtils.getDefaultSunsetText();

                    updateTextForWidget(context, widgetId, sunsetCounterString, true, false);
                }

                break;
        }
    }

    /**
     * Each minute the weather is fetched again once its period has passed, and the widgets are
     * drawn again so that the sunrise and sunset modes follow the time.
     */
    @Override
    public void onTimeUpdated(Context context) {
        super.onTimeUpdated(context);
        FCC_Service.initWeather(context);
        onRelayoutAllWidgets(context);
    }

    /**
     * No RemoteViews click actions are assigned here; the tap that changes the type is the view
     * listener set in onWidgetPreRelayout.
     */
    @Override
    public void assignClickActions(Context context, RemoteViews rv, View layoutView, int widgetId, SharedPreferences sp, boolean singleTap, boolean doubleTap) {

    }
}
