/*
 * Extends the Mapbox MapView: it stores the MapboxMap once it is ready, loads styles from an asset
 * or from style JSON, and forwards map events to the Launcher held in Launcher.instance2.
 * getMapAsync must have delivered a map before loadStyle or setStyle runs, because both go through
 * mapboxMap. An asset style is wrapped in a MapStyle, stored, and fed back into loadStyle as its
 * JSON string. Each loaded style shows the Launcher's map controls, activates the location
 * component and sets a top padding; click, long-click and camera-move listeners are added only on
 * the first load. The class also carries an attribution dialog handler and a location-engine
 * callback that recenters the camera.
 */
package ru.norrirel.flycontrolcenter.minimap.mapboxOffline;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.maptiles.MapStyle;

import com.android.fcclauncher.Launcher;
import ru.norrirel.flycontrolcenter.R;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.LocationComponentOptions;
import com.mapbox.mapboxsdk.location.engine.LocationEngineCallback;
import com.mapbox.mapboxsdk.location.engine.LocationEngineResult;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A MapView that keeps its current style and forwards map events to the Launcher.
 */
public class OMTMapView extends MapView {
    public OMTMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /***
     * Load a style on the mapView.
     * A value starting with "asset://" is loaded as an asset style, anything else is applied
     * as style JSON. Once the style is loaded, the location component and the map listeners
     * are set up.
     *
     * @param url the style JSON or an "asset://" reference
     */
    public void loadStyle(String url) {
        Log.d("OMTMapView", "loadStyle = " + url);
        // A null URL leaves the map and the stored style unchanged.
        if (url == null) {
            return;
        }

        // handle asset style
        if (url.startsWith("asset://")) {
            this.style = MapStyle.fromAsset(getContext(), url.substring(8));
            this.reapplyStyle();
            return;
        }

        // handle style JSON
        mapboxMap.setStyle(new Style.Builder().fromJson(url), new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NonNull final Style style) {
                // Runs once the style has finished loading; both the holder and the Launcher it
                // returns are checked for null before the controls are shown.
                if(Launcher.instance2 != null && Launcher.instance2.get() != null){
                    Launcher.instance2.get().showAllMapControls();
                }

                // The location component is tied to a loaded style, so it is activated again each
                // time a style loads.
                enableLocationComponent(style);

                // loadStyle runs again on every style change, but the map keeps its listeners. The
                // flag adds them once, so a single tap is not forwarded to the Launcher several
                // times.
                if (!mapListenersAdded) {
                mapListenersAdded = true;

                mapboxMap.addOnMapClickListener(new MapboxMap.OnMapClickListener() {

                    @Override
                    public boolean onMapClick(@NonNull LatLng point) {
                        Log.d("OMTMapView", "onMapClick point = " + point);

                        if(Launcher.instance2 != null && Launcher.instance2.get() != null){
                            Launcher.instance2.get().onMapboxClick(point);
                        }

                        // Returning true marks the click as consumed.
                        return true;
                    }
                });

                mapboxMap.addOnMapLongClickListener(new MapboxMap.OnMapLongClickListener() {

                    @Override
                    public boolean onMapLongClick(@NonNull LatLng point) {
                        if(Launcher.instance2 != null && Launcher.instance2.get() != null){
                            Launcher.instance2.get().onMapboxLongClick(point);
                        }

                        Log.d("OMTMapView", "onMapLongClick point = " + point);

                        return true;
                    }
                });

                mapboxMap.addOnCameraMoveStartedListener(new MapboxMap.OnCameraMoveStartedListener() {

                    @Override
                    public void onCameraMoveStarted(int reason) {
                        // Only moves started by a user gesture show the buttons and schedule the
                        // return to the user's location; camera moves made by code or by location
                        // tracking do not.
                        if(reason == REASON_API_GESTURE){
                            if(Launcher.instance2 != null && Launcher.instance2.get() != null){
                                Launcher.instance2.get().showMapButtonsOnTouch();
                                Launcher.instance2.get().delayedReturnToMyLocation();
                            }
                        }
                    }
                });


                }

                // Reserves 100 pixels at the top of the map after every style load.
                mapboxMap.setPadding(0, 100, 0, 0);
            }
        });
    }

    /**
     * Activates the component twice: first with the view's context and default options, then with
     * options built from the Launcher's context. Launcher.instance2 must hold a Launcher here,
     * because it is dereferenced without the null check used in the listeners.
     */
    private void enableLocationComponent(@NonNull Style loadedMapStyle) {

        // Get an instance of the component
        LocationComponent locationComponent = mapboxMap.getLocationComponent();
        // Activate with a built LocationComponentActivationOptions object
        locationComponent.activateLocationComponent(LocationComponentActivationOptions.builder(this.getContext(), loadedMapStyle).build());

        LocationComponentOptions locationComponentOptions = LocationComponentOptions.builder(Launcher.instance2.get())
                .build();

        // Activate again with the Launcher's component options
        locationComponent.activateLocationComponent(LocationComponentActivationOptions.builder(Launcher.instance2.get(), loadedMapStyle)
                .locationComponentOptions(locationComponentOptions).build());

        // Once enabled, TRACKING_GPS mode makes the camera follow the device location, and GPS
        // render mode sets how the location is drawn.
        locationComponent.setLocationComponentEnabled(true);

        // Set the component's camera mode
        locationComponent.setCameraMode(CameraMode.TRACKING_GPS);

        // Set the component's render mode
        locationComponent.setRenderMode(RenderMode.GPS);
    }


    /***
     * Reapply the current style.
     */
    public void reapplyStyle() {
        // Requires a stored style, because setStyle calls toJsonString on it.
        Log.d("OMTMapView", "reapplyStyle");
        setStyle(this.style);
    }

    public void setStyle(MapStyle style) {
        // The style is stored before loading, so getStyle returns it even while the JSON is still
        // being applied.
        this.style = style;
        loadStyle(style.toJsonString());
    }

    @Override
    public void getMapAsync(OnMapReadyCallback readyCallback) {
        super.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                // Same wrapping as in the Maptiler view: mapboxMap is set before the caller's
                // callback runs.
                OMTMapView.this.mapboxMap = mapboxMap;
                if(readyCallback != null && mapboxMap != null)
                    readyCallback.onMapReady(mapboxMap);
            }
        });
    }

    public OMTAttributionClickHandler attributionHandler = new OMTAttributionClickHandler();
    protected MapboxMap mapboxMap;
    private MapStyle style;
    /**
     * Starts false; it is set on the first style load and is never cleared.
     */
    private boolean mapListenersAdded;

    public MapStyle getStyle() {
        return style;
    }

    private class OMTAttributionClickHandler implements View.OnClickListener, DialogInterface.OnClickListener {

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            String[] attributionStrings = context.getResources().getStringArray(R.array.attribution_infos_without_helpimprove_map);
            // getStyle is used without a null check, so a style must be loaded before the
            // attribution view is tapped.
            if(getStyle().getAttribution() != null){
                attributionStrings[attributionStrings.length - 1] = String.valueOf(Html.fromHtml(getStyle().getAttribution()));
            } else {
                attributionStrings = Arrays.copyOfRange(attributionStrings, 0, attributionStrings.length - 1);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Theme_AppCompat_Dialog_Alert);
            builder.setTitle("Fcc Launcher");
            ListAdapter listAdapter = new ArrayAdapter<String>(context, R.layout.attribution_list_item, attributionStrings);
            builder.setAdapter(listAdapter, this);
            builder.show();
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            Context context = ((Dialog) dialogInterface).getContext();

            // the last entry holds the style's own attribution link
            if(which == 4)
            {
                // Position 4 stands for the replaced last slot; the first href value in the
                // attribution HTML is opened.
                String attribution = getStyle().getAttribution();
                if(attribution != null)
                {
                    final Pattern pattern = Pattern.compile("href=\\\"(.*?)\\\"", Pattern.DOTALL);
                    final Matcher matcher = pattern.matcher(attribution);
                    if (matcher.find()) {
                        String href = matcher.group(1);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(href));
                        context.startActivity(intent);
                    }
                }
            } else{
                // Other positions read the link array in step with the text array.
                String[] urls = context.getResources().getStringArray(R.array.attribution_links_without_helpimprove_map);
                String url = urls[which];

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }

        }
    }

    /**
     * Changes the camera position to the location provided.
     *
     * @param location the location to switch the camera focal point to
     */
    public void setCameraLocation(Location location) {
        // Recentering happens only for a non-null location and only while the location component
        // has a camera mode; CameraMode.NONE means the user is not being tracked.
        if (location != null
                && mapboxMap.getLocationComponent().getCameraMode() != CameraMode.NONE) {
            // Building from the current position keeps zoom, bearing and tilt, and replaces only
            // the target.
            CameraPosition position = new CameraPosition.Builder(mapboxMap.getCameraPosition())
                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                    .build();
            mapboxMap.setCameraPosition(position);
        }
    }

    /**
     * Location-engine callback: each success recenters the camera on the result's last location,
     * and failures are ignored.
     */
    LocationEngineCallback<LocationEngineResult> locationCallback = new CameraLocationCallback();

    class CameraLocationCallback implements LocationEngineCallback<LocationEngineResult> {

        @Override
        public void onSuccess(LocationEngineResult result) {
            OMTMapView.this.setCameraLocation(result.getLastLocation());
        }

        @Override
        public void onFailure(Exception exception) {
            // ignore
        }
    }

}
