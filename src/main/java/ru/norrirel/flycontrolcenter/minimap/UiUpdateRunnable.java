/*
 * Runs on the UI thread once GeocodeRunnable has found a place. It replaces the search text with
 * the first result's name, closes the speech progress view and hides the keyboard when rootLayout
 * is set. It then replaces the single marker with the found point and zooms to 17. It works
 * directly on RoutePointsConfig's package-private fields through geocodeRunnable.owner.
 */
package ru.norrirel.flycontrolcenter.minimap;

import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import app.minimap.GeoResult;

import java.util.ArrayList;

class UiUpdateRunnable implements Runnable {
    final GeocodeRunnable geocodeRunnable;
    final ArrayList results;
    UiUpdateRunnable (GeocodeRunnable geocodeRunnable, ArrayList results) {
        this.geocodeRunnable = geocodeRunnable;
        this.results = results;
    }

    @Override
    public void run() {
        // This list is the GeoResult list that was searched, so entry 0 is the same place whose
        // point sits in lngs[0].
        geocodeRunnable.owner.searchField.setText(((GeoResult) (results.get(0))).getName());
        geocodeRunnable.owner.endSpeechRecognition();
        if(geocodeRunnable.owner.rootLayout != null) {
            InputMethodManager imm = (InputMethodManager) geocodeRunnable.owner.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(geocodeRunnable.owner.rootLayout.getWindowToken(), 0);
        }
        Log.d(geocodeRunnable.owner.logTag, "Google Map point AFTER thread: " + geocodeRunnable.lngs[0].toString());
        // Clearing before the add leaves only this point, which onOkClicked then saves.
        geocodeRunnable.owner.markerPoints.clear();
        geocodeRunnable.owner.map.clear();
        geocodeRunnable.owner.markerPoints.add(geocodeRunnable.lngs[0]);
        // Creating MarkerOptions
        MarkerOptions options = new MarkerOptions();

        // Setting the position of the marker
        options.position(geocodeRunnable.lngs[0]);
        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

        // Add new marker to the map
        geocodeRunnable.owner.map.addMarker(options);
        geocodeRunnable.owner.map.moveCamera(CameraUpdateFactory.newLatLngZoom(geocodeRunnable.lngs[0], 17.0f));
    }
}
