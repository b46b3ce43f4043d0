/*
 * Keeps only the temperature, icon and sun times, all set by the constructor, and always exactly
 * one weather entry, unlike the library's model.
 */
package com.kwabenaberko.openweathermaplib.models.currentweather;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the OpenWeatherMap client library: the current weather, shaped like the service's
 * answer (main.temp, weather[0].icon such as "10d", sys.sunrise and sys.sunset in Unix seconds).
 */
public class CurrentWeather {

    private final Main main = new Main();
    private final Weather weather = new Weather();
    private final Sys sys = new Sys();

    public CurrentWeather(double temp, String icon, long sunrise, long sunset) {
        main.temp = temp;
        weather.icon = icon;
        sys.sunrise = sunrise;
        sys.sunset = sunset;
    }

    public Main getMain() {
        return main;
    }

    public List<Weather> getWeather() {
        return Collections.singletonList(weather);
    }

    public Sys getSys() {
        return sys;
    }

    public static class Main {
        private double temp;

        public double getTemp() {
            return temp;
        }
    }

    public static class Weather {
        private String icon;

        public String getIcon() {
            return icon;
        }
    }

    public static class Sys {
        private long sunrise;
        private long sunset;

        public long getSunrise() {
            return sunrise;
        }

        public long getSunset() {
            return sunset;
        }
    }
}
