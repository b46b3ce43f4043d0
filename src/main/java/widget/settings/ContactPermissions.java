/*
 * Checks whether the activity behind a contact widget settings screen already holds both the
 * read-contacts and call-phone permissions; if it does, the fragment is told directly, otherwise
 * the fragment requests both with request code 20.
 */
package widget.settings;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import permissions.dispatcher.PermissionUtils;

final class ContactPermissions {

    private final static String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};

    static void requestContactPermissions(final ContactWidgetFragment fragment) {
        FragmentActivity f = fragment.requireActivity();
        if (PermissionUtils.hasSelfPermissions(f, permissions)) {
            //User has previously accepted the permissions
            fragment.onPermissionsGranted();
        } else {
            //Request the permissions
            fragment.requestPermissions(permissions, 20);
        }
    }

}
