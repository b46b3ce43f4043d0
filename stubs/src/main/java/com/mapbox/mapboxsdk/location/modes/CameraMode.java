// Stand-in for the Mapbox Maps SDK's location.modes.CameraMode (its renderer runs only on Android
// devices).
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {
    public static final int NONE = 8;
    public static final int TRACKING_GPS = 34;
}
