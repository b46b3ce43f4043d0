package com.kwabenaberko.openweathermaplib.implementation.callbacks;

import com.kwabenaberko.openweathermaplib.models.threehourforecast.ThreeHourForecast;

/** Stand-in for the OpenWeatherMap client library: the answer to a 3-hour forecast request. */
public interface ThreeHourForecastCallback {

    void onSuccess(ThreeHourForecast threeHourForecast);

    void onFailure(Throwable throwable);
}
