// Stand-in for play-services-drive (the deprecated Drive Android API, not served), with the members
// that DoBackup's old Drive code and DoRestore's adapters name.
package com.google.android.gms.drive;

public final class MetadataChangeSet {

    private final String mimeType;
    private final String title;

    private MetadataChangeSet(String mimeType, String title) {
        this.mimeType = mimeType;
        this.title = title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private String mimeType;
        private String title;

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(mimeType, title);
        }
    }
}
