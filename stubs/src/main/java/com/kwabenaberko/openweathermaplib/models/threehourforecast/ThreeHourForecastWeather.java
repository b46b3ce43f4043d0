package com.kwabenaberko.openweathermaplib.models.threehourforecast;

import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;

/**
 * Stand-in for the OpenWeatherMap client library: one forecast of the 3-hour forecast, with the
 * fields of the current weather that are read (main.temp, weather[0].icon).
 */
public class ThreeHourForecastWeather extends CurrentWeather {

    public ThreeHourForecastWeather(double temp, String icon) {
        super(temp, icon, 0, 0);
    }
}
