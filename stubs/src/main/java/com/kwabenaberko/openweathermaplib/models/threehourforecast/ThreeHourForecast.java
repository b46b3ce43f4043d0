package com.kwabenaberko.openweathermaplib.models.threehourforecast;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the OpenWeatherMap client library: the 3-hour forecast, shaped like the service's
 * answer, a list of forecasts 3 hours apart, the next one first.
 */
public class ThreeHourForecast {

    private final List<ThreeHourForecastWeather> list;

    public ThreeHourForecast(ThreeHourForecastWeather... list) {
        this.list = Arrays.asList(list);
    }

    public List<ThreeHourForecastWeather> getList() {
        return list;
    }
}
