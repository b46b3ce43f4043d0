// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptorFactory
// (play-services-maps is not served): the default marker in a hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_GREEN = 120.0f;
    public static final float HUE_BLUE = 240.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
