/*
 * Routes runtime-permission results for IntroActivityNew: request code 3 goes on to onSetupStart
 * and code 4 to onSetupEnd, each only when PermissionUtils reports every requested permission
 * granted.
 */
package ru.norrirel.flycontrolcenter.intro_new;

import android.Manifest;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class IntroNewPermissionHandler {

    private static final String[] FINE_LOCATION_PERMISSION = {
        Manifest.permission.ACCESS_FINE_LOCATION  };

    private static final String[] BACKGROUND_LOCATION_PERMISSION = {
        Manifest.permission.ACCESS_BACKGROUND_LOCATION };


    static void onPermissionResult(@NonNull IntroActivityNew introActivityNew, int requestCode,
                                   @NonNull int[] grantResults) {
        // Any other request code, or a denial, calls nothing, so that setup step simply does not
        // continue.
        switch (requestCode) {
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    introActivityNew.onSetupStart();
                }
                break;
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    introActivityNew.onSetupEnd();
                }
                break;
        }
    }



}
