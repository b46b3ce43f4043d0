/*
 * Runs TripCombined_Config's icon pick only when the external-storage read permission is held.
 * pickIconWithPermissionCheck calls onIconPicked directly if the permission is granted. Otherwise
 * it stores a pending request in a static slot and asks the system. onRequestPermissionsResult
 * then grants that stored request when the results verify as granted. A second request made before
 * the answer arrives replaces the first.
 */
package ru.norrirel.flycontrolcenter.widgets;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class TripCombined_ConfigPermissionsDispatcher {
  private static final String[] PERMISSIONS = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Request code that links the system permission prompt to its result; onRequestPermissionsResult
   * ignores every other code.
   */
  private static final int REQUEST_PICKICON = 37;

  private static GrantableRequest pendingRequest;

  private TripCombined_ConfigPermissionsDispatcher() {
  }

  static void onRequestPermissionsResult(TripCombined_Config target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PICKICON:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (pendingRequest != null) {
          pendingRequest.grant();
        }
      }
      // Cleared whether or not the permission was granted, so a denied pick is dropped and the
      // next pick starts a fresh request.
      pendingRequest = null;
      break;
      default:
      break;
    }
  }

  static void pickIconWithPermissionCheck(TripCombined_Config target, int iconId) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
      target.onIconPicked(iconId);
    } else {
      pendingRequest = new TripCombined_ConfigPickIconPermissionRequest(target, iconId);
      androidx.core.app.ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_PICKICON);
    }
  }

  private static final class TripCombined_ConfigPickIconPermissionRequest implements GrantableRequest {
    private final WeakReference<TripCombined_Config> weakTarget;

    private final int iconId;

    private TripCombined_ConfigPickIconPermissionRequest(TripCombined_Config target,
        int iconId) {
      // Held weakly so a waiting request does not keep the activity alive. If the activity is
      // gone, grant() and proceed() do nothing.
      this.weakTarget = new WeakReference<TripCombined_Config>(target);
      this.iconId = iconId;
    }

    @Override
    public void grant() {
      TripCombined_Config target = weakTarget.get();
      if (target == null) return;
      target.onIconPicked(iconId);
    }

    @Override
    public void proceed() {
      TripCombined_Config target = weakTarget.get();
      if (target == null) return;
      androidx.core.app.ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_PICKICON);
    }

    @Override
    public void cancel() {

    }
  }
}
