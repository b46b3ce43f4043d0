/*
 * Holds a map style as a mutable JSON tree parsed from style text and adapts it to an offline
 * .mbtiles file. setOverlay reads the file's SQLite metadata table for bounds, format and
 * attribution. A png or jpg file gets an extra raster source and layer appended, while any other
 * format repoints the style's "openmaptiles" source at the file. toJsonString serializes the
 * edited tree, so setOverlay has to run before it for the file to show up.
 */
package app.maptiles;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapStyle {
    private Context context;
    private JSONArray layers;
    /**
     * Stays null until setOverlay finds an attribution row.
     */
    private String attribution;
    private JSONObject styleJson;
    private JSONObject sources;
    private LatLngBounds bounds;

    public MapStyle(Context context, String styleText) {
        this.context = context;
        // Null text is replaced before parsing; if parsing or the sources/layers lookups fail, the
        // catch leaves the remaining fields null.
        if (styleText == null) {
            styleText = "";
        }
        try {
            // The $$URL$$ token in the style text is swapped for a fixed tiles-JSON URL before
            // parsing.
            styleJson = new JSONObject(styleText.replace("$$URL$$", "https://api.maptiler.com/tiles/v3/tiles.json?key=YOUR_MAPTILER_KEY"));
            sources = styleJson.getJSONObject("sources");
            layers = styleJson.getJSONArray("layers");
            bounds = null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAttribution() {
        return attribution;
    }

    public String toJsonString() {
        return styleJson.toString();
    }

    public void setOverlay(File file) {
        String tag = "Style_Fcc";
        Log.d(tag, "setOverlay file = " + file.getAbsolutePath());
        // An .mbtiles file is an SQLite database, so it is opened read-only and its metadata table
        // is queried as name/value rows.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = database.query("metadata", new String[]{"name", "value"}, null, null, null, null, null);
        // When the metadata has no format row, the format defaults to png, which selects the
        // raster branch.
        String format = "png";
        try {
        cursor.moveToFirst();
        do {
            String name = cursor.getString(0);
            Log.d(tag, "setOverlay string = " + name);
            if (name.equals("bounds")) {
                // Bounds are stored as longitude,latitude pairs, so the indices are swapped into
                // LatLng(lat, lon): "30.1,59.8,30.6,60.1" gives corners (59.8, 30.1) and (60.1,
                // 30.6).
                String[] split = cursor.getString(1).split(",");
                bounds = new LatLngBounds.Builder().include(new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]))).include(new LatLng(Double.parseDouble(split[3]), Double.parseDouble(split[2]))).build();
            }
            if (name.equals("format")) {
                format = cursor.getString(1);
            }
            if (name.equals("attribution")) {
                attribution = cursor.getString(1);
            }

        } while (cursor.moveToNext());
        } finally {
        cursor.close();
        database.close();
        }
        Log.d(tag, "setOverlay str = " + format);
        // Raster images are drawn as an extra layer over the existing style; any other format
        // replaces the data of the openmaptiles source instead.
        if (format.equals("png") || format.equals("jpg")) {
            Log.d(tag, "setOverlay PNG or JPG = " + format);
            try {
                JSONObject source = new JSONObject();
                if (sources != null) {
                    // The null checks stop a style that failed to parse from throwing here; the
                    // new objects are then simply not attached.
                    sources.put("osm2vectortiles-overlay-source", source);
                }
                JSONObject layer = new JSONObject();
                if (layers != null) {
                    // Appended at the end of layers, so it draws above every existing layer.
                    layers.put(layer);
                }
                // Filling layer and source after inserting them still works, because the style holds
                // references to these objects.
                layer.put("id", "osm2vectortiles-overlay");
                layer.put("source", "osm2vectortiles-overlay-source");
                layer.put("type", "raster");
                source.put("url", "mbtiles://" + file.getAbsolutePath());
                source.put("type", "raster");
                source.put("tileSize", 256);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A style without an openmaptiles source throws here; the JSONException is only
                // logged and the style stays unchanged.
                sources.getJSONObject("openmaptiles").put("url", "mbtiles://" + file.getAbsolutePath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static MapStyle fromAsset(Context context, String assetName) {
        Log.d("Style_Fcc", "createFromAsset str = " + assetName);
        return new MapStyle(context, AssetReader.readAsset(context, assetName));
    }
}
