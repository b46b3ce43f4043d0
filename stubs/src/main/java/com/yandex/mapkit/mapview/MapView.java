// Stand-in for Yandex MapKit's com.yandex.mapkit.mapview.MapView (MapKit is not served): the map
// renderer is not rebuilt; the view is a plain surface that follows onStart and onStop.
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private boolean started;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE6));
    }

    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }
}
