/*
 * Runs the first setup wizard: it marks the application as in SETUP and shows three slides with
 * back and skip disabled. It asks for fine location when the user reaches the third slide, and
 * permission results go to IntroNewPermissionHandler. When Done is pressed it stores
 * first_intro_completed and opens the next wizard, IntroActivityNewAWtest when screenState is 3
 * and IntroActivityNew2 otherwise. It then calls FlyNormalApplication.finishSetup and finishes.
 */
package ru.norrirel.flycontrolcenter.intro_new;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.fcclauncher.Launcher;
import com.github.appintro.AppIntro;

import app.intro.DeviceTypeSlideFragment;
import app.intro.SecondLayoutSlideFragment;
import app.intro.TwoTextSlideFragment;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class IntroActivityNew extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlyNormalApplication.appState = FlyNormalApplication.AppState.SETUP;

        Log.d("IntroActivityNew", "run IntroActivityNew started");
        setSystemBackButtonLocked(true);
        setSkipButtonEnabled(false);
        showStatusBar(false);
        setVibrate(true);
        setSeparatorColor(ContextCompat.getColor (getApplicationContext(), R.color.white));
        // AppIntro counts slides from 1, so 3 is the TwoTextSlideFragment. Passing false lets the
        // user go on without granting.
        askForPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3, false);

        addSlide(new SecondLayoutSlideFragment());
        addSlide(new DeviceTypeSlideFragment());
        addSlide(new TwoTextSlideFragment());






        Log.d("IntroActivityNew", "IntroActivityNew done");
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    public void onGpsClicked(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://launcher.example/wiki/Privacy-policy/")));
        }
        catch (ActivityNotFoundException activityNotFound) {
            // browser isn't found
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded only after the base class has handled the result.
        IntroNewPermissionHandler.onPermissionResult(this, requestCode, grantResults);
    }


    public void onSetupStart() {
    }

    public void onSetupEnd() {
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        final SharedPreferences preferences =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();

        // Stored before either follow-up wizard starts, so it is set on both paths.
        editor.putBoolean("first_intro_completed" , true);
        editor.apply();

        // Both paths clear Launcher.closeOpenFolder. Only the path for values other than 3 also
        // broadcasts REINIT_BT_INTERFACE.
        if (FCC_Service.screenState == 3) { //AW
            Intent dialogIntent = new Intent(getApplicationContext(), IntroActivityNewAWtest.class);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialogIntent);

            com.android.fcclauncher.Launcher.closeOpenFolder = false;
        }
        else {
            Intent dialogIntent = new Intent(getApplicationContext(), IntroActivityNew2.class);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialogIntent);

            com.android.fcclauncher.Launcher.closeOpenFolder = false;

            Intent intent = new Intent("ru.norrirel.flycontrolcenter.REINIT_BT_INTERFACE");
            sendBroadcast(intent);
        }
        // finishSetup runs after the next wizard has been started, and then this activity
        // finishes.
        FlyNormalApplication.finishSetup(getApplicationContext());
        finish();

    }



}
