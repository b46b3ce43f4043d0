// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.geometry.LatLng (its renderer runs only
// on Android devices): a point in degrees.
package com.mapbox.mapboxsdk.geometry;

public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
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
