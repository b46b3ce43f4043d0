// Stand-in for the Mapbox Maps SDK's LocationComponentActivationOptions (its renderer runs only on
// Android devices).
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public class LocationComponentActivationOptions {
    final Context context;
    final Style style;
    final LocationComponentOptions options;

    LocationComponentActivationOptions(Context context, Style style, LocationComponentOptions options) {
        this.context = context;
        this.style = style;
        this.options = options;
    }

    public static Builder builder(Context context, Style style) {
        return new Builder(context, style);
    }

    public static class Builder {
        private final Context context;
        private final Style style;
        private LocationComponentOptions options;

        Builder(Context context, Style style) {
            this.context = context;
            this.style = style;
        }

        public Builder locationComponentOptions(LocationComponentOptions options) {
            this.options = options;
            return this;
        }

        /**
         * No check is made on the context or style here, unlike the SDK, whose build() rejects a
         * style that is not fully loaded.
         */
        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions(context, style, options);
        }
    }
}
