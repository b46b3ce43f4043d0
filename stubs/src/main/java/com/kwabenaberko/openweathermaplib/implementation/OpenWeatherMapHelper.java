package com.kwabenaberko.openweathermaplib.implementation;

import com.kwabenaberko.openweathermaplib.implementation.callbacks.CurrentWeatherCallback;
import com.kwabenaberko.openweathermaplib.implementation.callbacks.ThreeHourForecastCallback;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;
import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecast;

import java.io.IOException;

/**
 * Stand-in for the OpenWeatherMap client library, which no registry serves. The weather server
 * is not rebuilt: each request is answered with the weather a caller set in currentWeather or
 * threeHourForecast, or through the failure callback while none is set. Key and units are taken
 * and not used.
 */
public class OpenWeatherMapHelper {

    /** The answer to every current-weather request; null answers each with a failure. */
    public static CurrentWeather currentWeather;
    /** The answer to every 3-hour forecast request; null answers each with a failure. */
    public static ThreeHourForecast threeHourForecast;

    public void setApiKey(String apiKey) {
    }

    public void setUnits(String units) {
    }

    public void getCurrentWeatherByGeoCoordinates(double latitude, double longitude, CurrentWeatherCallback callback) {
        if (currentWeather != null) callback.onSuccess(currentWeather);
        else callback.onFailure(new IOException("no weather server"));
    }

    public void getThreeHourForecastByGeoCoordinates(double latitude, double longitude, ThreeHourForecastCallback callback) {
        if (threeHourForecast != null) callback.onSuccess(threeHourForecast);
        else callback.onFailure(new IOException("no weather server"));
    }
}
