package ru.norrirel.flycontrolcenter.minimap;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * PermissionRequests
 * <p>
 * helper to perform permission requests.
 */
final class PermissionRequests {

    // Used for requesting storage permission.
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    // Used for requesting location permission.
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    // Used for requesting audio permission.
    private static final String[] AUDIO_PERMISSIONS_1 = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    // Used for requesting audio permission.
    private static final String[] AUDIO_PERMISSIONS_2 = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    // Used for requesting audio permission.
    private static final String[] AUDIO_PERMISSIONS_3 = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Id to identify a Storage permission request.
     */
    private static final int REQUEST_STORAGE = 25;

    /**
     * Id to identify a location permission request.
     */
    private static final int REQUEST_LOCATION = 26;

    /**
     * Id to identify a audio permission request.
     */
    private static final int REQUEST_AUDIO_1 = 27;

    /**
     * Id to identify a audio permission request.
     */
    private static final int REQUEST_AUDIO_2 = 28;

    /**
     * Id to identify a audio permission request.
     */
    private static final int REQUEST_AUDIO_3 = 29;

    /**
     * Requests the Storage permission.
     * If it is already granted, the image picker is opened directly.
     */
    static void requestStoragePermission(RoutePointsConfig activity) {
        // When the permission is already held, no dialog appears and onPermissionResult is never
        // called. The action runs at once, so this branch and the matching case below must call
        // the same method.
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.pickImage();
        } else {
            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(
                    activity,
                    STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }

    /**
     * Requests the Location permission.
     * If it is already granted, the map is initialized directly.
     */
    static void requestLocationPermission(RoutePointsConfig activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.initMap();
        } else {
            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(
                    activity,
                    LOCATION_PERMISSIONS, REQUEST_LOCATION);
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    static void onPermissionResult(RoutePointsConfig activity, int requestCode,
                                   int[] grantResults) {
        // Each request code resumes exactly one action, and unknown codes are ignored. Codes 25 to
        // 29 must not clash with other request codes this activity passes to requestPermissions.
        switch (requestCode) {
            case REQUEST_STORAGE: {
                // All required permissions granted, proceed to pick file

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // If the user denies the request, nothing runs. The action only happens if the
                    // user triggers the request again.
                    activity.pickImage();
                }
                break;
            }
            case REQUEST_LOCATION: {
                // All required permissions granted, proceed

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.initMap();
                }
                break;
            }
            // The three audio codes all ask for RECORD_AUDIO. They differ only so the result can
            // resume the action that asked: code 27 starts listening, 28 shows speech progress and
            // 29 shows name speech progress.
            case REQUEST_AUDIO_1: {
                // All required permissions granted, proceed

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.startListening();
                }
                break;
            }
            case REQUEST_AUDIO_2: {
                // All required permissions granted, proceed

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.showSpeechProgress();
                }
                break;
            }
            case REQUEST_AUDIO_3: {
                // All required permissions granted, proceed

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.showNameSpeechProgress();
                }
                break;
            }
        }
    }

    /**
     * Requests the Audio permission.
     * If it is already granted, listening is started directly.
     */
    static void requestAudioForStart(RoutePointsConfig activity) {
        // AUDIO_PERMISSIONS_1, REQUEST_AUDIO_1 and startListening form a set. Changing one without
        // the others makes the granted path and the result path diverge.
        if (PermissionUtils.hasSelfPermissions(activity, AUDIO_PERMISSIONS_1)) {
            activity.startListening();
        } else {
            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(
                    activity,
                    AUDIO_PERMISSIONS_1, REQUEST_AUDIO_1);
        }
    }

    /**
     * Requests the Audio permission.
     * If it is already granted, the name speech progress is shown directly.
     */
    static void requestAudioForStop(RoutePointsConfig activity) {
        // Uses set 3 and code 29, whose result case calls showNameSpeechProgress, the same action
        // as the granted path here.
        if (PermissionUtils.hasSelfPermissions(activity, AUDIO_PERMISSIONS_3)) {
            activity.showNameSpeechProgress();
        } else {
            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(
                    activity,
                    AUDIO_PERMISSIONS_3, REQUEST_AUDIO_3);
        }
    }

    /**
     * Requests the Audio permission.
     * If it is already granted, the speech progress is shown directly.
     */
    static void requestAudioForResume(RoutePointsConfig activity) {
        // Uses set 2 and code 28, whose result case calls showSpeechProgress, the same action as
        // the granted path here.
        if (PermissionUtils.hasSelfPermissions(activity, AUDIO_PERMISSIONS_2)) {
            activity.showSpeechProgress();
        } else {
            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(
                    activity,
                    AUDIO_PERMISSIONS_2, REQUEST_AUDIO_2);
        }
    }
}
