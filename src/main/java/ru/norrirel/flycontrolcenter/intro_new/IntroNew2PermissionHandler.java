/*
 * Routes runtime-permission results for IntroActivityNew2: request code 5 goes on to
 * onSetupStepOne and code 6 to onSetupStepTwo, each only when PermissionUtils reports every
 * requested permission granted.
 */
package ru.norrirel.flycontrolcenter.intro_new;

import android.Manifest;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class IntroNew2PermissionHandler {

    private static final String[] FINE_LOCATION_PERMISSION = {
            Manifest.permission.ACCESS_FINE_LOCATION  };

    private static final String[] BACKGROUND_LOCATION_PERMISSION = {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION };


    static void onPermissionResult(@NonNull IntroActivityNew2 introActivityNew, int requestCode,
                                   @NonNull int[] grantResults) {
        // Any other request code, or a denial, calls nothing, so that setup step simply does not
        // continue.
        switch (requestCode) {
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    introActivityNew.onSetupStepOne();
                }
                break;
            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    introActivityNew.onSetupStepTwo();
                }
                break;
        }
    }

}
