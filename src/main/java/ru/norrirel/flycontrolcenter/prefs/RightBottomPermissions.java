/*
 * Opens the image picker for a right-bottom panel setting only once read access to external
 * storage is held. requestAndRun opens the picker at once when READ_EXTERNAL_STORAGE is already
 * granted; otherwise it stores a pending request that carries the panel id and asks the system
 * with request code 23. The activity must pass its permission results to handlePermissionResult,
 * which grants the pending request on success and clears it after every code-23 result. The
 * pending request holds the activity weakly, so a destroyed activity makes grant and proceed do
 * nothing.
 */
package ru.norrirel.flycontrolcenter.prefs;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class RightBottomPermissions {
    private static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * A single static slot is shared by all callers, so a second requestAndRun before the result
     * arrives replaces the first and only the latest panel id is opened.
     */
    private static GrantableRequest pendingRequest;

    static void requestAndRun(RightBottomPanelSettings policy, int panelId) {
        String[] permissions = storagePermissions;
        if (PermissionUtils.hasSelfPermissions(policy, permissions)) {
            policy.openImagePicker(panelId);
        } else {
            pendingRequest = new RightBottomRequest(policy, panelId);
            ActivityCompat.requestPermissions(policy, permissions, 23);
        }
    }

    static void handlePermissionResult(RightBottomPanelSettings policy, int requestCode, int[] grantResults) {
        if (requestCode != 23) {
            return;
        }
        // verifyPermissions is true only when every entry is granted, and the null check covers a
        // code-23 result arriving when nothing was stored.
        if (PermissionUtils.verifyPermissions(grantResults) && pendingRequest != null) {
            pendingRequest.grant();
        }
        // Cleared after denial as well, so a later result cannot reopen the picker for an old
        // panel id.
        pendingRequest = null;
    }

    private static final class RightBottomRequest implements GrantableRequest {
        private final WeakReference<RightBottomPanelSettings> settingsRef;
        private final int panelId;

        private RightBottomRequest(RightBottomPanelSettings settings, int panelId) {
            this.settingsRef = new WeakReference<>(settings);
            this.panelId = panelId;
        }

        @Override
        public void grant() {
            RightBottomPanelSettings settings = settingsRef.get();
            if (settings == null) {
                return;
            }
            settings.openImagePicker(panelId);
        }

        /**
         * Asks again with the same code 23, so the answer still comes back through
         * handlePermissionResult.
         */
        @Override
        public void proceed() {
            RightBottomPanelSettings settings = settingsRef.get();
            if (settings == null) {
                return;
            }
            ActivityCompat.requestPermissions(settings, storagePermissions, 23);
        }

        @Override
        public void cancel() {
        }
    }
}
