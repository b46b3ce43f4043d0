/*
 * Lets the user pick one map point for a home-screen widget and stores its latitude and longitude
 * as strings under keys built from the widget id. onCreate reads the widget id from the launching
 * intent, shows any stored coordinates as text and asks the map fragment for the map. onMapReady
 * then places the stored point, or else the last known device location, as the marker. Taps, long
 * taps and address searches each clear the list and map before adding their point, and
 * onNextClicked writes the list's first entry to the "widget_pref" file before closing, while
 * onClick closes without saving.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.minimap.GeoResult;
import app.minimap.MinimapUtils;
import app.util.ToastUtil;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class NaviLocationConfig extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; every later marker change and camera move goes through it.
     */
    GoogleMap map;
    /**
     * Copy of markerPoints' first entry, refreshed in onMapReady and onNextClicked.
     */
    LatLng selectedPoint;
    /**
     * Held in static fields, so they are shared by all instances; onCreate reopens them on each
     * launch and onNextClicked recreates the editor if it is null.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    final String tag = "NaviLocationConfig";
    /**
     * Stays 0 when the intent carries no extras; 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so
     * onCreate then finishes at once.
     */
    int widgetId = 0;
    UiSettings uiSettings;
    TextView coordsText;

    /**
     * Requests the map asynchronously; the fragment calls onMapReady on this activity once the map
     * can be used, so nothing here touches map directly.
     */
    public void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_config);
        mapFragment.getMapAsync(this);
    }
    /**
     * Runs before onCreate; wrapping the base context with ViewPump lets its inflation
     * interceptors apply the app's custom font to the views this activity inflates, and the
     * application flag decides whether that wrapper is used.
     */
    @Override
    protected void attachBaseContext(Context baseContext)
    {
        Log.d(tag, "attachBaseContext");
        if (FlyNormalApplication.customFontApplied)
        {
            Log.d(tag, "attachBaseContext for custom font");
            super.attachBaseContext(ViewPumpContextWrapper.wrap(baseContext));
        }
        else
        {
            Log.d(tag, "attachBaseContext without custom font");
            super.attachBaseContext(baseContext);
        }
    }
    LocationManager locationManager;

    /**
     * Closes the screen without writing anything, leaving any stored point for this widget as it
     * was.
     */
    public void onClick(View v){
        Log.d(tag, "finish config " + widgetId);
        finish();
    }

    /**
     * Holds the chosen point at index 0; the handlers clear it before adding, and onNextClicked
     * saves whatever sits at index 0.
     */
    ArrayList<LatLng> markerPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initMap and findViewById, which look up the map fragment
        // and the coordinates text inside it.
        setContentView(R.layout.activity_maps);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Falls back to the invalid id when the extra is absent, so a bundle without it is
            // rejected the same way as no bundle at all.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // и проверяем его корректность
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        // Keys are per widget: for widget id 7 the point lives under widget_lat_to_7 and
        // widget_lon_to_7, both as strings.
        prefs = getSharedPreferences("widget_pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String oldlat = prefs.getString("widget_lat_to_" + widgetId, "");
        String oldlon = prefs.getString("widget_lon_to_" + widgetId, "");

        // Kept for onMapReady, which asks it for a fallback location when no point is stored.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        markerPoints = new ArrayList<LatLng>();
        initMap();
        coordsText = findViewById(R.id.currentCoords);
        // Shows the stored pair before the map loads; map taps overwrite this text with the tapped
        // coordinates.
        coordsText.setText(oldlat + ", " + oldlon);
    }

    private static String lastSearch = "";

    /**
     * Geocodes the search field's text off the UI thread and moves the marker to the match at zoom
     * 17; an empty query does nothing. A one-element array carries the result out of the worker,
     * since the anonymous Runnable can only capture effectively final locals.
     */
    public void onMapSearch(final View view) {
        final EditText edittext = findViewById(R.id.route_point_input);
        final LatLng res[] = {null};
        final String query = String.valueOf(edittext.getText());

        Log.d(tag, "Google Map onMapSearch = " + query);
        if (!query.equals(""))
        {
            Log.d(tag, "Google Map start search");
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    Thread.currentThread().setName("RoutePoints");
                    try {
                        // Any exception from the search is swallowed here, leaving res[0] null
                        // exactly as when no place is found.
                        ArrayList<GeoResult> geocoded_addresses = MinimapUtils.searchPlaces(query);
                        // Only the first result is used; later matches are ignored.
                        if (geocoded_addresses!=null && geocoded_addresses.size()>0) {
                            double lat = geocoded_addresses.get(0).getLat();
                            double lon = geocoded_addresses.get(0).getLon();
                            res[0] = new LatLng(lat, lon);
                            Log.d(tag, "Google Map point from thread: " + res[0].toString());
                        }
                    }
                    catch (Exception e) {
                    }
                    // The point is shown on the UI thread once the search ends, so the screen does
                    // not wait for the network.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // When res[0] is null, its first toString call throws, so the marker
                            // list and map stay as they were and the catch shows the
                            // location-not-found toast instead.
                            try {
                                // The keyboard is hidden through the window token of the view that
                                // triggered the search; a null view skips this.
                                if (view!=null)
                                {
                                    // скрываем клавиатуру после ввода
                                    InputMethodManager inputMethodManager = (InputMethodManager)   getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                                // проверяем получили ли мы маршрутные точки для дальнейшей их обработки
                                Log.d(tag, "Google Map point AFTER thread: " + res[0].toString());
                                // очистка предыдущих маркеров если такие были
                                markerPoints.clear();
                                // Clearing the map removes every marker, so the search result
                                // becomes the only one shown.
                                map.clear();
                                markerPoints.add(res[0]);
                                MarkerOptions options = new MarkerOptions();
                                options.position(res[0]);
                                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                                map.addMarker(options);
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom((LatLng) markerPoints.get(0), 17));
                                lastSearch = query;
                            } catch (Exception e) {
                                // не можем найти такой адрес
                                ToastUtil.showShortToastRes(FlyNormalApplication.getAppContext(), R.string.location_not_found);
                                Log.d(tag, "Google Map Nothing found: " + e);
                            }
                        }
                    });
                }
            });
            thread.start();
        }
    }

    /**
     * Writes the point at markerPoints index 0 for this widget and always closes. If no point was
     * chosen, get(0) throws, the catch logs it, nothing is saved, and finally still finishes.
     * Coordinates go through String.valueOf, e.g. 55.75 becomes "55.75", which onMapReady later
     * parses back with Double.parseDouble.
     */
    public void onNextClicked(View view){
        try {
            selectedPoint = markerPoints.get(0);
            Log.d(tag, "save point widgetID = " + widgetId + ", point = " + selectedPoint.latitude + ", " + selectedPoint.longitude);
            Log.d(tag, "save point sp = " + prefs + ", editor = " + prefsEditor);
            if (prefsEditor == null){
                prefsEditor = prefs.edit();
            }
            prefsEditor.putString("widget_lat_to_" + widgetId, String.valueOf(selectedPoint.latitude));
            prefsEditor.putString("widget_lon_to_" + widgetId, String.valueOf(selectedPoint.longitude));
            // apply updates the in-memory values at once and writes to disk in the background, so
            // the getString check below already reads the new pair.
            prefsEditor.apply();
            Log.d(tag, "save point done");
            Log.d(tag, "save point check => lat: " + prefs.getString("widget_lat_to_" + widgetId, "") +
                    ", lon: " + prefs.getString("widget_lon_to_" + widgetId, "") +
                    ", widgetID = " + widgetId);
        } catch (Exception e) {
            Log.e(tag, "save point EXCEPTION = " + e);
        } finally {
            finish();
        }

    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
        super.onRequestPermissionsResult(i, strings, ints);
    }

    /**
     * Runs once the map is ready: enables the my-location layer and controls, shows the stored
     * point or, when either stored coordinate is empty, the last known location, centres the
     * camera on it at zoom 13, and installs the tap and long-tap handlers that replace the point.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.clear();
        String oldlat = prefs.getString("widget_lat_to_" + widgetId, "");
        String oldlon = prefs.getString("widget_lon_to_" + widgetId, "");

        // An empty Criteria sets no requirements, and with enabledOnly false getBestProvider may
        // return a provider that is currently disabled.
        Criteria crta = new Criteria();
        Log.d(tag, "oldlat: " + oldlat + ", oldlon: " + oldlon + ", widgetID = " + widgetId);

        // Needs a granted location permission at runtime; without it the map throws a
        // SecurityException.
        map.setMyLocationEnabled(true);
        Log.d(tag, "check1");

        uiSettings  = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        Log.d(tag, "check2");

        if (!oldlat.equals("") && !oldlon.equals("")){
            // Both keys must be non-empty; the stored strings are parsed back to doubles, e.g.
            // "55.75" and "37.62" give LatLng(55.75, 37.62).
            LatLng pOld = new LatLng(Double.parseDouble(oldlat), Double.parseDouble(oldlon));
            markerPoints.add(pOld);
            MarkerOptions options = new MarkerOptions();
            options.position(pOld);
            options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            map.addMarker(options);
            Log.d(tag, "Old point");
        } else {
            // getLastKnownLocation returns null when the provider has no fix yet; then no marker
            // is added.
            Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(crta, false));
            if(location != null) {
                LatLng p = new LatLng(location.getLatitude(), location.getLongitude());
                markerPoints.add(p);
                MarkerOptions options = new MarkerOptions();
                options.position(p);
                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                map.addMarker(options);
                Log.d(tag, "Current point");
            }
        }
        // With no marker added, get(0) throws and the empty catch leaves the camera at its default
        // position.
        try {
            selectedPoint = markerPoints.get(0);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedPoint, 13));
        } catch (Exception e){ }

        uiSettings  = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        Log.d(tag, "check2");

        // A tap replaces the chosen point: list and map are cleared, the tapped point becomes the
        // only entry with a green marker, and its coordinates are written to coordsText.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                Log.d(tag, "Map Click");
                Log.d(tag, "markerPoints.size: " + markerPoints.size());
                if (markerPoints.size() > 0){
                    markerPoints.clear();
                    map.clear();
                }
                markerPoints.clear();
                map.clear();
                markerPoints.add(point);
                MarkerOptions options = new MarkerOptions();
                options.position(point);
                if (point != null)
                    coordsText.setText(point.latitude + ", " + point.longitude);
                if(markerPoints.size()==1){
                    options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                }else if(markerPoints.size()==2){
                    options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                }
                map.addMarker(options);
            }
        });

        // A long tap replaces the point and marker like a tap, but leaves coordsText unchanged.
        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                Log.d(tag, "Map Click");
                markerPoints.clear();
                map.clear();
                markerPoints.add(point);
                MarkerOptions options = new MarkerOptions();
                options.position(point);
                if(markerPoints.size()==1){
                    options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                }else{
                    markerPoints.size();
                }
                map.addMarker(options);
            }
        });
    }
}
