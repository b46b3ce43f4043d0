// Stand-in for Google Maps' com.google.android.gms.maps.OnMapsSdkInitializedCallback
// (play-services-maps is not served).
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
