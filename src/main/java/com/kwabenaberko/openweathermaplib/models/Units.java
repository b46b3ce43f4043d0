package com.kwabenaberko.openweathermaplib.models;

/**
 * Used to describe the units to retrieve the weather data in
 */
public class Units {

    /**
     * Temperature in Fahrenheit scale
     */
    public static final String IMPERIAL = "imperial";

    /**
     * Temperature in Celsius (°C) scale
     */
    public static final String METRIC = "metric";
}
