// Stand-in for Mapbox's com.mapbox.mapboxsdk.maps.MapView (mapbox-android-sdk's renderer is native
// and runs only on Android devices): a plain surface that follows the activity's life cycle.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xF8, 0xF4, 0xF0));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
