// Stand-in for the Mapbox Maps SDK's LocationComponentOptions (its renderer runs only on Android
// devices).
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public class LocationComponentOptions {
    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public LocationComponentOptions build() {
            return new LocationComponentOptions();
        }
    }
}
