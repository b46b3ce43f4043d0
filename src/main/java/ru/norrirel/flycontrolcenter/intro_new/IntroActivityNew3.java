/*
 * Shows the tutorial wizard: two fixed slides, plus a third on API 23 and later when overlay
 * permission is missing. Skip and Done both close it, but only Done stores
 * intro_need_to_show_tutorial as false. A skipped tutorial therefore keeps whatever value the flag
 * had.
 */
package ru.norrirel.flycontrolcenter.intro_new;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro;

import app.intro.FifthLayoutSlideFragment;
import app.intro.FourthLayoutSlideFragment;
import app.intro.OneTextSlideFragment;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class IntroActivityNew3 extends AppIntro {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("IntroActivityNew", "IntroActivityNew started");
        setSkipButtonEnabled(true);
        showStatusBar(false);
        setVibrate(true);
        setSeparatorColor(ContextCompat.getColor (this, R.color.white));

        addSlide(new FifthLayoutSlideFragment());
        addSlide(new FourthLayoutSlideFragment());

        // Settings.canDrawOverlays exists only from API 23, so below that the overlay slide is
        // never added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                addSlide(new OneTextSlideFragment());
            }
        }

        Log.d("IntroActivityNew", "IntroActivityNew done");
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finish();
    }

    /**
     * Opens the system overlay-permission screen for this package while the permission is missing.
     * It does nothing once permission is granted or below API 23.
     */
    public void onPermissionClicked(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())){
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName())), 22933);

            }
        }
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        SharedPreferences preferences =  PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("intro_need_to_show_tutorial" , false);
        editor.apply();

        finish();
    }



}
