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

/**
 * A Mapbox style built from an asset, which can be pointed at a local MBTiles file.
 */
public class MapStyle {
    private Context context;
    private JSONArray layers;
    private String attribution;
    private JSONObject styleJson;
    private JSONObject sources;
    private LatLngBounds bounds;

    /**
     * If the text is null, empty or not valid JSON, the exception is caught and styleJson stays
     * null, so toJsonString then throws NullPointerException.
     */
    public MapStyle(Context context2, String str) {
        context = context2;
        if (str == null) {
            str = "";
        }
        try {
            // The "$$URL$$" placeholder in the style text is replaced before parsing.
            styleJson = new JSONObject(str.replace("$$URL$$", "https://api.maptiler.com/tiles/v3/tiles.json?key=YOUR_MAPTILER_KEY"));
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
        String str = "Style_Fcc";
        Log.d(str, "setOverlay file = " + file.getAbsolutePath());
        // Flag 1 is SQLiteDatabase.OPEN_READONLY.
        SQLiteDatabase openDatabase = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, 1);
        Cursor query = openDatabase.query("metadata", new String[]{"name", "value"}, null, null, null, null, null);
        // Stays "png" when the file has no format row.
        String str2 = "png";
        try {
        // Expects at least one metadata row. With an empty table, getString fails.
        query.moveToFirst();
        do {
            String string = query.getString(0);
            Log.d(str, "setOverlay string = " + string);
            if (string.equals("bounds")) {
                // MBTiles bounds are "left,bottom,right,top" in lon/lat order, while LatLng takes
                // lat first. So "-10,40,5,50" gives the corners (40,-10) and (50,5).
                String[] split = query.getString(1).split(",");
                bounds = new LatLngBounds.Builder().include(new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]))).include(new LatLng(Double.parseDouble(split[3]), Double.parseDouble(split[2]))).build();
            }
            if (string.equals("format")) {
                str2 = query.getString(1);
            }
            if (string.equals("attribution")) {
                attribution = query.getString(1);
            }

        } while (query.moveToNext());
        } finally {
        query.close();
        openDatabase.close();
        }
        Log.d(str, "setOverlay str = " + str2);
        // Only png and jpg get a new raster source and layer. Any other format is treated as
        // vector tiles and redirects the existing "openmaptiles" source.
        if (str2.equals("png") || str2.equals("jpg")) {
            Log.d(str, "setOverlay PNG or JPG = " + str2);
            try {
                JSONObject obj = new JSONObject();
                if (sources != null) {
                    sources.put("osm2vectortiles-overlay-source", obj);
                }
                JSONObject obj2 = new JSONObject();
                if (layers != null) {
                    // The layer is appended last, so it draws above every other layer in the
                    // style.
                    layers.put(obj2);
                }
                // Filling obj2 and obj after inserting them still works, because the style holds
                // references to these objects.
                obj2.put("id", "osm2vectortiles-overlay");
                obj2.put("source", "osm2vectortiles-overlay-source");
                obj2.put("type", "raster");
                obj.put("url", "mbtiles://" + file.getAbsolutePath());
                obj.put("type", "raster");
                obj.put("tileSize", 256);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                sources.getJSONObject("openmaptiles").put("url", "mbtiles://" + file.getAbsolutePath());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    public static MapStyle fromAsset(Context context, String str) {
        Log.d("Style_Fcc", "createFromAsset str = " + str);
        return new MapStyle(context, AssetReader.readAsset(context, str));
    }
}
