/*
 * Holds fixed values about one Drive file: the API File object plus its id, name, MIME type,
 * thumbnail link and web link, set at construction and read through getters.
 */
package app.drive;

import com.google.api.services.drive.model.File;

public class DriveFileInfo {
    private String mimeType;
    private String id;
    private String thumbnailLink;
    private String name;
    private String webLink;
    private File file;
    private Boolean selected = false;

    /**
     * Each value is stored exactly as passed and none is read from the file argument, so the
     * caller keeps them consistent.
     */
    public DriveFileInfo(File file, String id, String name, String mimetype, String thumbnailLink, String webViewLink) {
        this.file = file;
        this.id = id;
        this.name = name;
        this.mimeType = mimetype;
        this.thumbnailLink = thumbnailLink;
        this.webLink = webViewLink;
    }

    public String getThumbnailLink() {
        return thumbnailLink;
    }

    public String getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getWebLink() {
        return webLink;
    }
}
