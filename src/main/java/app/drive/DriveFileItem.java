/*
 * Carries one Drive file's display strings, all set once in the constructor and read through
 * getters, for rows drawn by FileListAdapter. Sorting a list of these orders it by modifiedDate,
 * highest string first.
 */
package app.drive;

public class DriveFileItem implements Comparable<DriveFileItem> {

    private String id;
    private String mimeType;
    private String name;
    private String contentUrl;
    private String thumbnailUrl;
    private String description;
    private String modifiedDate;

    /**
     * Argument order differs from the field order: mimeType, contentUrl, id, thumbnailUrl, name,
     * modifiedDate, description.
     */
    public DriveFileItem(String mimeType, String contentUrl, String id, String thumbnailUrl, String name, String modifiedDate, String description ) {
        this.id = id;
        this.mimeType = mimeType;
        this.contentUrl = contentUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.name = name;
        this.modifiedDate = modifiedDate;
        this.description = description;
    }

    /**
     * Compares the other item's date against this one, reversing the natural string order. Dates
     * are compared as plain strings, so this is chronological only when they share a year-first
     * sortable format. A null modifiedDate on either side throws.
     */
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
