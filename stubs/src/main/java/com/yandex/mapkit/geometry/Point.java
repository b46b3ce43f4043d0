package com.yandex.mapkit.geometry;

/**
 * Stand-in for the geographic point of the Yandex MapKit SDK, which no registry here serves: a
 * latitude and a longitude in degrees.
 */
public class Point {

    private final double latitude;
    private final double longitude;

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
