/*
 * Looks up a spoken place off the main thread. It searches the first string in the recognizer
 * matches and writes the first place found into lngs[0]. Only when a place is found does it post a
 * UiUpdateRunnable to the owner's UI thread to show it.
 */
package ru.norrirel.flycontrolcenter.minimap;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import app.minimap.GeoResult;
import app.minimap.MinimapUtils;

import java.util.ArrayList;

class GeocodeRunnable implements Runnable {
    final RoutePointsConfig owner;
    final ArrayList results;
    final LatLng[] lngs;

    GeocodeRunnable(RoutePointsConfig owner, ArrayList results, LatLng[] lngs) {
        this.owner = owner;
        this.results = results;
        this.lngs = lngs;
    }

    public void run() {
        Thread.currentThread().setName("RoutePoints");
        try {
            // This local list shadows the results field, which holds the speech matches. Only the
            // first match is used as the query.
            ArrayList<GeoResult> results = MinimapUtils.searchPlaces((String) this.results.get(0));

            if (results != null) {
                if (results.size() > 0) {
                    double latitude = results.get(0).getLatitude();
                    double longtitude = results.get(0).getLongitude();
                    lngs[0] = new LatLng(latitude, longtitude);
                    Log.d(owner.logTag, "Google Map point from thread: " + lngs[0].toString());
                    // The GeoResult list goes along so the place name can be shown. The point
                    // itself is read back through this runnable's lngs.
                    owner.runOnUiThread(new UiUpdateRunnable(this, results));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
