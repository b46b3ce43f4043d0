/*
 * Opens the image picker for a right-top panel setting only once read access to external storage
 * is held. requestAndRun calls pickImage at once when READ_EXTERNAL_STORAGE is already granted;
 * otherwise it stores a pending request with the panel id and asks the system with request code
 * 24. handlePermissionResult must receive the activity's permission results: it grants the pending
 * request on success and clears it after every code-24 result. The request keeps only a weak
 * reference to the activity, so grant and proceed do nothing once the activity is gone.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class RightTopPermissions {
    private static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * One static slot for all callers, so a newer requestAndRun replaces an earlier unanswered one
     * and only its panel id is used.
     */
    private static GrantableRequest pendingRequest;

    static void requestAndRun(RightTopPanelSettings policy, int panelId) {
        String[] permissions = storagePermissions;
        if (PermissionUtils.hasSelfPermissions(policy, permissions)) {
            policy.pickImage(panelId);
        } else {
            pendingRequest = new RightTopRequest(policy, panelId);
            ActivityCompat.requestPermissions(policy, permissions, 24);
        }
    }

    static void handlePermissionResult(RightTopPanelSettings policy, int requestCode, int[] grantResults) {
        if (requestCode != 24) {
            return;
        }
        // Runs the picker only when every requested permission was granted and a request is still
        // stored.
        if (PermissionUtils.verifyPermissions(grantResults) && pendingRequest != null) {
            pendingRequest.grant();
        }
        // Reset after a denial too, so a stale request is never granted later.
        pendingRequest = null;
    }

    private static final class RightTopRequest implements GrantableRequest {
        private final WeakReference<RightTopPanelSettings> settingsRef;
        private final int panelId;

        private RightTopRequest(RightTopPanelSettings settings, int panelId) {
            this.settingsRef = new WeakReference<>(settings);
            this.panelId = panelId;
        }

        @Override
        public void grant() {
            RightTopPanelSettings settings = settingsRef.get();
            if (settings == null) {
                return;
            }
            settings.pickImage(panelId);
        }

        /**
         * Requests again with code 24, so the result is routed to handlePermissionResult as
         * before.
         */
        @Override
        public void proceed() {
            RightTopPanelSettings settings = settingsRef.get();
            if (settings == null) {
                return;
            }
            ActivityCompat.requestPermissions(settings, storagePermissions, 24);
        }

        @Override
        public void cancel() {
        }
    }
}
