// Stand-in for play-services-drive (the deprecated Drive Android API, not served), with the members
// that DoBackup's old Drive code and DoRestore's adapters name.
package com.google.android.gms.drive;

public abstract class Metadata {

    public abstract String getTitle();
}
