// Stand-in for play-services-drive (the deprecated Drive Android API, not served), with the members
// that DoBackup's old Drive code and DoRestore's adapters name.
package com.google.android.gms.drive;

/**
 * Holds the metadata and contents set on its Builder and returns them unchanged; build() passes
 * along whatever was set, null included, without checking.
 */
public final class CreateFileActivityOptions {

    private final MetadataChangeSet metadata;
    private final DriveContents contents;

    private CreateFileActivityOptions(MetadataChangeSet metadata, DriveContents contents) {
        this.metadata = metadata;
        this.contents = contents;
    }

    public MetadataChangeSet getInitialMetadata() {
        return metadata;
    }

    public DriveContents getInitialDriveContents() {
        return contents;
    }

    public static class Builder {
        private MetadataChangeSet metadata;
        private DriveContents contents;

        public Builder setInitialMetadata(MetadataChangeSet metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder setInitialDriveContents(DriveContents contents) {
            this.contents = contents;
            return this;
        }

        public CreateFileActivityOptions build() {
            return new CreateFileActivityOptions(metadata, contents);
        }
    }
}
