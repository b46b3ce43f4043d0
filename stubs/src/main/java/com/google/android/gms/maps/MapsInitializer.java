// Stand-in for Google Maps' com.google.android.gms.maps.MapsInitializer (play-services-maps is not
// served): it records the renderer asked for and reports it to the callback, as the SDK does once
// it is loaded.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public enum Renderer { LATEST, LEGACY }

    private static Renderer renderer;

    public static int initialize(Context context, Renderer preferred, OnMapsSdkInitializedCallback callback) {
        renderer = preferred == null ? Renderer.LATEST : preferred;
        if (callback != null) callback.onMapsSdkInitialized(renderer);
        return 0;
    }
}
