/*
 * Gates NaviLink_Config's location features behind the fine-location permission.
 * requestLocationPermission calls onLocationPermissionGranted directly when the permission is
 * held, or requests it with code 22. onPermissionResult turns the answer into the granted or
 * denied callback. Code 23 belongs to a deferred map setup: a GrantableRequest kept in a static
 * field is granted on success, the denied callback runs on refusal, and the field is cleared
 * either way.
 */
package ru.norrirel.flycontrolcenter.widgets;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.GoogleMap;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class NaviLink_ConfigPermissionsDispatcher {
    private static final String[] locationPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
    /**
     * Request waiting for the code 23 answer; being static, it is shared by every activity
     * instance, which is why it is cleared after each answer.
     */
    private static GrantableRequest pendingPermissionRequest;
    private static final String[] locationPermissionsRationale = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

    private NaviLink_ConfigPermissionsDispatcher() {
    }

    static void requestLocationPermission(NaviLink_Config target) {
        String[] PERMISSION_LOCATIONPERMISSION = locationPermissions;
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATIONPERMISSION)) {
            target.onLocationPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONPERMISSION, 22);
        }
    }

    static void onPermissionResult(NaviLink_Config target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 22:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onLocationPermissionGranted();
                } else {
                    target.onLocationPermissionDenied();
                }
                break;
            // Answer to the request made by proceed(); on success the pending request, if there is
            // one, sets up the map.
            case 23:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    GrantableRequest request = pendingPermissionRequest;
                    if (request != null) {
                        request.grant();
                    }
                } else {
                    target.onLocationPermissionDenied();
                }
                // Cleared on grant and denial alike, so an old request cannot run on a later
                // answer.
                pendingPermissionRequest = null;
                break;
            default:
                break;
        }
    }

    /**
     * Deferred map setup that holds the activity through a WeakReference, so a pending request
     * does not keep the activity reachable; each method does nothing once the reference is
     * cleared.
     */
    private static final class NaviLink_ConfigOnMapReadyPermissionRequest implements GrantableRequest {
        private WeakReference<NaviLink_Config> configRef;
        private GoogleMap map;

        @Override
        public void grant() {
            NaviLink_Config target = configRef.get();
            if (target != null) {
                target.setUpMap(map);
            }
        }

        @Override
        public void proceed() {
            NaviLink_Config target = configRef.get();
            if (target != null) {
                // Uses code 23 so the answer reaches the pending-request case rather than the
                // plain code 22 case.
                ActivityCompat.requestPermissions(target, locationPermissionsRationale, 23);
            }
        }

        /**
         * Refusing at this step reports denial just as a refused system dialog does.
         */
        @Override
        public void cancel() {
            NaviLink_Config target = configRef.get();
            if (target != null) {
                target.onLocationPermissionDenied();
            }
        }
    }
}
