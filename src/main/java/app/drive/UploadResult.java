/*
 * Carries the id and name of an uploaded Drive file; only id is readable.
 */
package app.drive;

public class UploadResult {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
