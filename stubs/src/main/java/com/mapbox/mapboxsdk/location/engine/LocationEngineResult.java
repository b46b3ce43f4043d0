// Stand-in for MapLibre's com.mapbox.mapboxsdk.location.engine.LocationEngineResult (not in the
// served Mapbox SDK): the locations a location engine reports.
package com.mapbox.mapboxsdk.location.engine;

import android.location.Location;

import java.util.List;

public final class LocationEngineResult {
    private final List<Location> locations;

    private LocationEngineResult(List<Location> locations) {
        this.locations = locations;
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
