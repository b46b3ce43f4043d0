/*
 * Gates PlayerInfo_Config's image picking behind the external-storage read permission. If the
 * permission is already held, pickImage runs at once. Otherwise the mode is kept in a pending
 * request and the system is asked for the permission. handlePermissionResult runs that request
 * only when every result is granted, and then clears it. The pending request sits in one static
 * slot, so a second request made before the result arrives replaces the first.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressLint("NewApi")
final class PlayerInfo_ConfigPermissionsDispatcher {
  private static final String[] storagePermissions = 
    new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_PICKIMAGE = 26;

  /**
   * Holds the one request waiting for a permission result. It is set only when the permission is
   * missing and is cleared after any result for REQUEST_PICKIMAGE.
   */
  private static GrantableRequest pendingRequest;

  private PlayerInfo_ConfigPermissionsDispatcher() {
  }

  static void requestPickImageWithPermission(@NonNull PlayerInfo_Config target,
      int customBkgMode) {
    if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
      target.pickImage(customBkgMode);
    } else {
      
      pendingRequest = new PlayerInfo_ConfigPickImagePermissionRequest(target, customBkgMode);
      
      ActivityCompat.requestPermissions(target, 
              storagePermissions, 
              REQUEST_PICKIMAGE);
    }
  }

  static void handlePermissionResult(@NonNull PlayerInfo_Config target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PICKIMAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (pendingRequest != null) {
            pendingRequest.grant();
          }
        }
        // Cleared whether the permission was granted or denied, so a later result cannot run a
        // stale request.
        pendingRequest = null;
        break;
      default:
        break;
    }
  }

  private static final class PlayerInfo_ConfigPickImagePermissionRequest implements GrantableRequest {
    /**
     * A weak reference, so the pending request does not keep the activity alive. If the activity
     * has been collected, grant and proceed do nothing.
     */
    private final WeakReference<PlayerInfo_Config> weakTarget;

    private final int customBkgMode;

    private PlayerInfo_ConfigPickImagePermissionRequest(@NonNull PlayerInfo_Config target,
        int customBkgMode) {
      this.weakTarget = new WeakReference<PlayerInfo_Config>(target);
      this.customBkgMode = customBkgMode;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void grant() {
      PlayerInfo_Config target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.pickImage(this.customBkgMode);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void cancel() {
    }

    /**
     * Asks again with the same permissions and request code, so the answer comes back through
     * handlePermissionResult.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void proceed() {
      PlayerInfo_Config target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, 
          storagePermissions, 
          REQUEST_PICKIMAGE);
    }
  }
}
