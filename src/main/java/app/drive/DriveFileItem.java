package app.drive;

/**
 * Sorted by modifiedDate as plain strings in reverse, so "newest first" holds only when dates sort
 * lexically. A null date throws.
 */
public class DriveFileItem implements Comparable<DriveFileItem> {

    private String id;
    private String mimeType;
    private String name;
    private String contentUrl;
    private String thumbnailUrl;
    private String description;
    private String modifiedDate;

    /**
     * The argument order differs from the fields: mime, content URL, id, thumbnail, name,
     * modified, description.
     */
    public DriveFileItem(String m, String u, String i, String thub, String n, String mod, String desc ) {
        this.id = i;
        this.mimeType = m;
        this.contentUrl = u;
        this.thumbnailUrl = thub;
        this.name = n;
        this.modifiedDate = mod;
        this.description = desc;
    }

    @Override
    public int compareTo(DriveFileItem o) {
        return o.modifiedDate.compareTo(this.modifiedDate);
    }

    public String getModifiedDate() {
        return this.modifiedDate;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public String getDescription() {
        return this.description;
    }

    public String getMimeType() {
        return this.mimeType;
    }
}
