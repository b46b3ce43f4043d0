// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings (play-services-maps is not
// served): the map's on-screen controls, kept as flags.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean zoomControls, compass, myLocationButton;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
