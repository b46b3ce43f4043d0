package app.minimap;

/**
 * One place found by the place search (MinimapUtils): its point, the name the server shows for it
 * and the server's ids for it.
 */
public class GeoResult {
    private final double latitude;
    private final double longitude;
    private final String displayName;
    private final long placeId;
    private final String osmId;
    private final String osmType;
    private final String type;
    private final double importance;

    public GeoResult(double latitude, double longitude, String displayName, long placeId,
                     String osmId, String osmType, String type, double importance) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.displayName = displayName;
        this.placeId = placeId;
        this.osmId = osmId;
        this.osmType = osmType;
        this.type = type;
        this.importance = importance;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The same as getLatitude: some callers read it under this name. */
    public double getLat() {
        return latitude;
    }

    /** The same as getLongitude: some callers read it under this name. */
    public double getLon() {
        return longitude;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The same as getDisplayName: some callers read it under this name. */
    public String getName() {
        return displayName;
    }

    public long getPlaceId() {
        return placeId;
    }

    public String getOsmId() {
        return osmId;
    }

    public String getOsmType() {
        return osmType;
    }

    public String getType() {
        return type;
    }

    public double getImportance() {
        return importance;
    }
}
