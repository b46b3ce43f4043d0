package weather;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The weather shown by the weather widgets: what FCC_Service's weather fetch kept in the default
 * preferences, "updating" and "--" before a fetch has succeeded. The 3-hour values are fetched
 * only while a widget shows the weather in 3 hours.
 */
public class WeatherPanel {

    public String getCurrentWeatherCode(Context context) {
        return get(context, "weather_current_code", "updating");
    }

    public String getCurrentTemperature(Context context) {
        return get(context, "weather_current_temperature", "--");
    }

    public String getWeather3hCode(Context context) {
        return get(context, "weather_3h_code", "updating");
    }

    public String getWeather3hTemperature(Context context) {
        return get(context, "weather_3h_temperature", "--");
    }

    private static String get(Context context, String key, String fallback) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, fallback);
    }
}
