// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.geometry.LatLngBounds (its renderer runs
// only on Android devices): the box around the points included.
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {
    public final double latNorth, latSouth, lonEast, lonWest;

    LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        this.latNorth = latNorth;
        this.lonEast = lonEast;
        this.latSouth = latSouth;
        this.lonWest = lonWest;
    }

    public static final class Builder {
        private double north = -90, south = 90, east = -180, west = 180;

        public Builder include(LatLng point) {
            north = Math.max(north, point.getLatitude());
            south = Math.min(south, point.getLatitude());
            east = Math.max(east, point.getLongitude());
            west = Math.min(west, point.getLongitude());
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(north, east, south, west);
        }
    }
}
