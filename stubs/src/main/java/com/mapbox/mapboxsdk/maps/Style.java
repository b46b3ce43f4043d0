// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.maps.Style (its renderer runs only on
// Android devices): a style given as JSON, loaded at once.
package com.mapbox.mapboxsdk.maps;

public class Style {
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    private final String json;

    Style(String json) {
        this.json = json;
    }

    public static class Builder {
        String json;

        public Builder fromJson(String styleJson) {
            json = styleJson;
            return this;
        }
    }
}
