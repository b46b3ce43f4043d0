// Stand-in for the Mapbox Maps SDK's location.modes.RenderMode (its renderer runs only on Android
// devices).
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {
    public static final int NORMAL = 18;
    public static final int GPS = 8;
}
