/*
 * Holds one tile's label, picture, coordinates and row id, all fixed at construction and exposed
 * only through getters.
 */
package destinations;

import android.graphics.Bitmap;

/** One tile of the destinations grid: a routes_links row, or the edit tile (id -2). */
public class DestinationItem {
    private final String name;
    /**
     * The picture may be null; the adapter then shows a map icon instead.
     */
    private final Bitmap image;
    /**
     * Latitude and longitude are kept as text.
     */
    private final String lat;
    private final String lon;
    private final int id;

    public DestinationItem(String name, Bitmap image, String lat, String lon, int id) {
        this.name = name;
        this.image = image;
        this.lat = lat;
        this.lon = lon;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public int getId() {
        return id;
    }
}
