// Stand-in for MapLibre's com.mapbox.mapboxsdk.location.engine.LocationEngineCallback (not in the
// served Mapbox SDK; its renderer runs only on Android devices).
package com.mapbox.mapboxsdk.location.engine;

public interface LocationEngineCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception exception);
}
