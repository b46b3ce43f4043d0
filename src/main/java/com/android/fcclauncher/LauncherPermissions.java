/*
 * Checks runtime permissions before the launcher runs a feature, and requests them when they are
 * missing. Each request method tests its permission array with hasSelfPermissions and, if granted,
 * calls the matching Launcher method at once; otherwise it calls ActivityCompat.requestPermissions
 * with a fixed request code. Methods whose action needs arguments first store them in a
 * GrantableRequest in a static pending slot. When handlePermissionResult receives the result for
 * that code, it replays the stored call if every permission was granted. The request code is the
 * only link between a request method and its switch case.
 */
package com.android.fcclauncher;

import android.Manifest;
import androidx.core.app.ActivityCompat;
import java.lang.ref.WeakReference;
import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LauncherPermissions {

    /**
     * Pending slots, one per kind of deferred action; each is set by its request method only when
     * permission is missing, and is run and cleared by handlePermissionResult. Because the slots
     * are static, a second request of the same kind made before the result arrives replaces the
     * first, so only the latest arguments are replayed.
     */
    private static GrantableRequest pendingStorageAction;
    private static GrantableRequest pendingLocationAction;
    private static GrantableRequest pendingWriteAction;
    private static GrantableRequest pendingSearchAction;
    private static GrantableRequest pendingWidgetAction;
    private static GrantableRequest pendingPairAction;

    /**
     * Each method passes the same array to hasSelfPermissions and to requestPermissions, so the
     * check and the request always cover the same permissions.
     */
    private static final String[] locationPermissions = {
        Manifest.permission.ACCESS_FINE_LOCATION
    };

    private static final String[] storagePermissions = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Both entries must be granted for hasSelfPermissions to pass; if either is missing, both are
     * requested together under code 9.
     */
    private static final String[] locationStoragePermissions = {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] storagePermissionsAlt = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] accountPermissions = {
        Manifest.permission.GET_ACCOUNTS
    };

    private static final String[] storagePermissionsK = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] storagePermissionsL = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] storagePermissionsM = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] storagePermissionsN = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] widgetPermissions = {
        Manifest.permission.BIND_APPWIDGET
    };

    private static final String[] audioPermissions = {
        Manifest.permission.RECORD_AUDIO
    };

    private static final String[] storagePermissionsQ = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The action takes no arguments, so no pending slot is needed: on a later grant, case 8 of
     * handlePermissionResult calls initMapCache directly.
     */
    static void requestStorageAccess(Launcher launcher) {
        if (PermissionUtils.hasSelfPermissions(launcher, storagePermissions)) {
            launcher.initMapCache();
        } else {
            ActivityCompat.requestPermissions(launcher, storagePermissions, 8);
        }
    }

    /**
     * The two flags are kept in a LocationStorageRequest so the result handler can replay the call
     * unchanged. For example, calling with (true, false) while location is denied stores both
     * values, requests code 9, and a full grant then runs the map setup with (true, false).
     */
    static void requestLocationAndStorage(Launcher launcher, boolean flagOne, boolean flagTwo) {
        if (PermissionUtils.hasSelfPermissions(launcher, locationStoragePermissions)) {
            launcher.initYandexMaps(flagOne, flagTwo);
        } else {
            pendingLocationAction = new LocationStorageRequest(launcher, flagOne, flagTwo);
            ActivityCompat.requestPermissions(launcher, locationStoragePermissions, 9);
        }
    }

    /**
     * Routes a permission result by request code. Codes with a pending action run that action only
     * when PermissionUtils.verifyPermissions returns true, then clear the slot whatever the outcome. A denied or repeated
     * result therefore never replays an older action. Unknown codes fall through to default and
     * are ignored.
     */
    static void handlePermissionResult(Launcher launcher, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // Cases 8, 10 to 13 and 17 have no pending slot; they call a fixed Launcher method
            // directly, because the matching request methods take no arguments.
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    launcher.initMapCache();
                }
                break;
            // Code 9 needs both location and storage; if either result is not granted,
            // verifyPermissions is false and the stored flags are discarded.
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingLocationAction != null) {
                        pendingLocationAction.grant();
                    }
                }
                pendingLocationAction = null;
                break;
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingStorageAction != null) {
                        pendingStorageAction.grant();
                    }
                }
                pendingStorageAction = null;
                break;
            case 10:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    launcher.reinitMapboxMap();
                }
                break;
            case 11:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    launcher.onAccountsPermissionGranted();
                }
                break;
            case 12:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    launcher.applyGoogleMapDayTheme();
                }
                break;
            case 13:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    launcher.applyNightMapStyle();
                }
                break;
            case 14:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingWriteAction != null) {
                        pendingWriteAction.grant();
                    }
                }
                pendingWriteAction = null;
                break;
            case 15:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingSearchAction != null) {
                        pendingSearchAction.grant();
                    }
                }
                pendingSearchAction = null;
                break;
            case 16:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingWidgetAction != null) {
                        pendingWidgetAction.grant();
                    }
                }
                pendingWidgetAction = null;
                break;
            case 17:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    launcher.startSpeechListening();
                }
                break;
            case 18:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingPairAction != null) {
                        pendingPairAction.grant();
                    }
                }
                pendingPairAction = null;
                break;
            default:
                break;
        }
    }

    /**
     * Uses code 10, which case 10 of handlePermissionResult maps back to reinitMapboxMap after a
     * grant.
     */
    static void requestStorageAccessB(Launcher launcher) {
        if (PermissionUtils.hasSelfPermissions(launcher, storagePermissionsAlt)) {
            launcher.reinitMapboxMap();
        } else {
            ActivityCompat.requestPermissions(launcher, storagePermissionsAlt, 10);
        }
    }

    /**
     * Code 12 pairs this request with case 12, which applies the day theme only after every
     * permission in the result is granted.
     */
    static void requestStorageAccessC(Launcher launcher) {
        if (PermissionUtils.hasSelfPermissions(launcher, storagePermissionsK)) {
            launcher.applyGoogleMapDayTheme();
        } else {
            ActivityCompat.requestPermissions(launcher, storagePermissionsK, 12);
        }
    }

    /**
     * Code 13 pairs this request with case 13, which applies the night style after a grant.
     */
    static void requestStorageAccessD(Launcher launcher) {
        if (PermissionUtils.hasSelfPermissions(launcher, storagePermissionsL)) {
            launcher.applyNightMapStyle();
        } else {
            ActivityCompat.requestPermissions(launcher, storagePermissionsL, 13);
        }
    }

    /**
     * The text is captured in a WriteStringRequest and held in pendingWriteAction until code 14
     * returns. A denial clears the slot, so the text is dropped and the caller must ask again.
     */
    static void requestWriteString(Launcher launcher, String text) {
        if (PermissionUtils.hasSelfPermissions(launcher, storagePermissionsM)) {
            launcher.setYandexDayStyle(text);
        } else {
            pendingWriteAction = new WriteStringRequest(launcher, text);
            ActivityCompat.requestPermissions(launcher, storagePermissionsM, 14);
        }
    }

    /**
     * Works like requestWriteString but uses its own slot and code 15, so a write request and a
     * search request can both be pending at once without overwriting each other.
     */
    static void requestSearchString(Launcher launcher, String text) {
        if (PermissionUtils.hasSelfPermissions(launcher, storagePermissionsN)) {
            launcher.setYandexNightStyle(text);
        } else {
            pendingSearchAction = new SearchStringRequest(launcher, text);
            ActivityCompat.requestPermissions(launcher, storagePermissionsN, 15);
        }
    }

    /**
     * For example, calling ("x", 3, 4) without the permission stores those three values under code
     * 16. A full grant then calls onWidgetBindAllowed("x", 3, 4), and the slot is cleared either
     * way.
     */
    static void requestBindWidget(Launcher launcher, String text, int firstValue, int secondValue) {
        if (PermissionUtils.hasSelfPermissions(launcher, widgetPermissions)) {
            launcher.onWidgetBindAllowed(text, firstValue, secondValue);
        } else {
            pendingWidgetAction = new BindWidgetRequest(launcher, text, firstValue, secondValue);
            ActivityCompat.requestPermissions(launcher, widgetPermissions, 16);
        }
    }

    /**
     * This method chooses one of three branches. If the permission is already held, listening
     * starts now. If the platform says a rationale should be shown, the launcher shows it and the
     * system dialog is not opened yet. Otherwise, the permission is requested under code 17.
     */
    static void requestRecordAudio(Launcher launcher) {
        if (PermissionUtils.hasSelfPermissions(launcher, audioPermissions)) {
            launcher.startSpeechListening();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(launcher, audioPermissions)) {
            launcher.showRecordAudioRationale(new AudioRationaleCallback(launcher));
        } else {
            ActivityCompat.requestPermissions(launcher, audioPermissions, 17);
        }
    }

    /**
     * Both strings are stored together in one PairStringRequest, so a grant for code 18 passes
     * them to saveScreenshot in their original order.
     */
    static void requestPairAction(Launcher launcher, String text, String second) {
        if (PermissionUtils.hasSelfPermissions(launcher, storagePermissionsQ)) {
            launcher.saveScreenshot(text, second);
        } else {
            pendingPairAction = new PairStringRequest(launcher, text, second);
            ActivityCompat.requestPermissions(launcher, storagePermissionsQ, 18);
        }
    }

    /**
     * Holds the arguments for initYandexMaps until the result for code 9 arrives. proceed() asks again
     * with the same code, so the new answer lands in the same switch case.
     */
    private static final class LocationStorageRequest implements GrantableRequest {
        private final boolean flagOne;
        private final boolean flagTwo;
        /**
         * Weak so the static pending slot does not keep the Launcher reachable. If it has been
         * collected, proceed() and grant() do nothing.
         */
        private final WeakReference<Launcher> launcherRef;

        private LocationStorageRequest(Launcher launcher, boolean flagOne, boolean flagTwo) {
            this.launcherRef = new WeakReference<>(launcher);
            this.flagOne = flagOne;
            this.flagTwo = flagTwo;
        }

        /**
         * Asks again with the same array and code 9, so the answer is routed back to case 9, where
         * this object is expected to sit in pendingLocationAction.
         */
        @Override
        public void proceed() {
            Launcher launcher = launcherRef.get();
            if (launcher == null) {
                return;
            }
            ActivityCompat.requestPermissions(launcher, locationStoragePermissions, 9);
        }

        @Override
        public void grant() {
            Launcher launcher = launcherRef.get();
            if (launcher == null) {
                return;
            }
            launcher.initYandexMaps(flagOne, flagTwo);
        }

        @Override
        public void cancel() {
            // No action required.
        }
    }

    /**
     * Defers setYandexDayStyle for code 14; the Launcher is held weakly, so once it is collected,
     * proceed and grant do nothing.
     */
    private static final class WriteStringRequest implements GrantableRequest {
        private final String text;
        private final WeakReference<Launcher> launcherRef;

        private WriteStringRequest(Launcher launcher, String text) {
            this.launcherRef = new WeakReference<>(launcher);
            this.text = text;
        }

        @Override
        public void proceed() {
            Launcher launcher = launcherRef.get();
            if (launcher == null) {
                return;
            }
            ActivityCompat.requestPermissions(launcher, storagePermissionsM, 14);
        }

        @Override
        public void grant() {
            Launcher launcher = launcherRef.get();
            if (launcher == null) {
                return;
            }
            launcher.setYandexDayStyle(text);
        }

        @Override
        public void cancel() {
            // No action required.
        }
    }

    /**
     * Defers setYandexNightStyle for code 15, using the same weak-reference guard as the other
     * pending requests.
     */
    private static final class SearchStringRequest implements GrantableRequest {
        private final String text;
        private final WeakReference<Launcher> launcherRef;

        private SearchStringRequest(Launcher launcher, String text) {
            this.launcherRef = new WeakReference<>(launcher);
            this.text = text;
        }

        @Override
        public void proceed() {
            Launcher launcher = launcherRef.get();
            if (launcher == null) {
                return;
            }
            ActivityCompat.requestPermissions(launcher, storagePermissionsN, 15);
        }

        @Override
        public void grant() {
            Launcher launcher = launcherRef.get();
            if (launcher == null) {
                return;
            }
            launcher.setYandexNightStyle(text);
        }

        @Override
        public void cancel() {
            // No action required.
        }
    }

    /**
     * Holds the widget arguments for code 16. The three values are passed back in the order they
     * were received.
     */
    private static final class BindWidgetRequest implements GrantableRequest {
        private final int firstValue;
        private final int secondValue;
        private final String text;
        private final WeakReference<Launcher> launcherRef;

        private BindWidgetRequest(Launcher launcher, String text, int firstValue, int secondValue) {
            this.launcherRef = new WeakReference<>(launcher);
            this.text = text;
            this.firstValue = firstValue;
            this.secondValue = secondValue;
        }

        @Override
        public void proceed() {
            Launcher launcher = launcherRef.get();
            if (launcher == null) {
                return;
            }
            ActivityCompat.requestPermissions(launcher, widgetPermissions, 16);
        }

        @Override
        public void grant() {
            Launcher launcher = launcherRef.get();
            if (launcher == null) {
                return;
            }
            launcher.onWidgetBindAllowed(text, firstValue, secondValue);
        }

        @Override
        public void cancel() {
            // No action required.
        }
    }

    /**
     * Holds both strings for code 18 until the storage permission result arrives.
     */
    private static final class PairStringRequest implements GrantableRequest {
        private final String text;
        private final WeakReference<Launcher> launcherRef;
        private final String second;

        private PairStringRequest(Launcher launcher, String text, String second) {
            this.launcherRef = new WeakReference<>(launcher);
            this.text = text;
            this.second = second;
        }

        @Override
        public void proceed() {
            Launcher launcher = launcherRef.get();
            if (launcher == null) {
                return;
            }
            ActivityCompat.requestPermissions(launcher, storagePermissionsQ, 18);
        }

        @Override
        public void grant() {
            Launcher launcher = launcherRef.get();
            if (launcher == null) {
                return;
            }
            launcher.saveScreenshot(text, second);
        }

        @Override
        public void cancel() {
            // No action required.
        }
    }

    /**
     * Passed to showRecordAudioRationale. Only proceed acts: it opens the system request under
     * code 17, whose grant starts speech listening in case 17. There is no grant method and no
     * pending slot, because the action takes no arguments.
     */
    private static final class AudioRationaleCallback implements PermissionRequest {
        private final WeakReference<Launcher> launcherRef;

        private AudioRationaleCallback(Launcher launcher) {
            this.launcherRef = new WeakReference<>(launcher);
        }

        @Override
        public void proceed() {
            Launcher launcher = launcherRef.get();
            if (launcher == null) {
                return;
            }
            // Reuses code 17 so that the result after the rationale follows the same path as a
            // direct request.
            ActivityCompat.requestPermissions(launcher, audioPermissions, 17);
        }

        @Override
        public void cancel() {
            // No action required.
        }
    }
}
