// Stand-in for play-services-drive (the deprecated Drive Android API, not served), with the members
// that DoBackup's old Drive code and DoRestore's adapters name.
package com.google.android.gms.drive;

import android.content.IntentSender;

import com.google.android.gms.tasks.Task;

public abstract class DriveClient {

    public abstract Task<IntentSender> newCreateFileActivityIntentSender(CreateFileActivityOptions options);
}
