package com.kwabenaberko.openweathermaplib.implementation.callbacks;

import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;

/** Stand-in for the OpenWeatherMap client library: the answer to a current-weather request. */
public interface CurrentWeatherCallback {

    void onSuccess(CurrentWeather currentWeather);

    void onFailure(Throwable throwable);
}
