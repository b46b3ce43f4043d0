/*
 * Runs the second setup wizard, whose slide list depends on granted fine location and on
 * FCC_Service.screenState. onCreate requests background location and builds the slides. Color
 * picker results arrive in onColorSelected, and permission results go to
 * IntroNew2PermissionHandler. onDonePressed sets the wallpaper and writes setup flags into the
 * default preferences and the IconPackManager preferences. It then resets launcher defaults
 * through AppUtils, opens the notification listener settings, marks setup done and finishes.
 */
package ru.norrirel.flycontrolcenter.intro_new;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import permissions.dispatcher.PermissionUtils;
import app.util.AppUtils;
import app.util.ToastUtil;

import com.android.fcclauncher.IconPackManager;
import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroFragment;
import com.github.appintro.model.SliderPage;

import java.io.IOException;
import java.util.Locale;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.notifications.NotificationListenerLoli;

import app.intro.AccentColorSlideFragment;
import app.intro.IntroSelectPlayersFragment;
import app.intro.SixthLayoutSlideFragment;
import app.intro.SkinSelectFragment;
import app.intro.ThirdLayoutSlideFragment;
import app.intro.TwoTextSlideFragment;

public class IntroActivityNew2 extends AppIntro implements ColorPickerDialogListener {

    /**
     * Log tag, used only for the wallpaper messages in onDonePressed.
     */
    final String tag = "IntroActivityNew2";
    public void onSetupStepOne() {

    }

    public void onSetupStepTwo() {
    }

    /**
     * Opens the store listing through the market scheme as its own no-history document task. When
     * no activity handles that scheme, it opens the web store page instead, without those flags.
     */
    public void openMarketApp (String packagename) {
        Uri uri = Uri.parse("market://details?id=" + packagename);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
        }
    }

    /**
     * Opens the store listing for a fixed package through openMarketApp.
     */
    public void onStarterClicked(View view) {

        openMarketApp("cn.flyaudio.navigation");
    }

    public void onWheelClicked(View view) {
        openMarketApp("com.iflytek.autofly");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlyNormalApplication.appState = FlyNormalApplication.AppState.SETUP;

        // Background location is requested only on API 29 and later, and only when fine location
        // is already held. Slide 1 is then always TwoTextSlideFragment, because that slide is
        // added under the same fine-location condition.
        if (Build.VERSION.SDK_INT >= 29) {
            if (PermissionUtils.hasSelfPermissions(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                askForPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1, false);
            }
        }

        setSkipButtonEnabled(false);
        setSystemBackButtonLocked(true);
        showStatusBar(false);
        setSwipeLock(false);
        setVibrate(true);
        setSeparatorColor(ContextCompat.getColor (this, R.color.white));

        if (PermissionUtils.hasSelfPermissions(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            addSlide(new TwoTextSlideFragment());
        }

        // Two extra slides appear only when screenState is 1, so the wizard has from four slides
        // (no fine location, other screenState) up to seven.
        if (FCC_Service.screenState == 1) { // Если устройство FlyAudio - показываем экран подключения
            addSlide(new ThirdLayoutSlideFragment());
            addSlide(new SixthLayoutSlideFragment());
        }
        addSlide(new AccentColorSlideFragment());
        addSlide(new IntroSelectPlayersFragment()); // Which music players to use
        addSlide(new SkinSelectFragment());

        // Final plain AppIntro page built from a SliderPage with a title, body, background color
        // and icon.
        SliderPage sliderPage2 = new SliderPage();
        sliderPage2.setTitle(getString(R.string.intro_final_screen_message_title));
        sliderPage2.setDescription(getString(R.string.intro_final_screen_message_body));
        sliderPage2.setBackgroundColor(ContextCompat.getColor (this, R.color.colorAccentDark4));
        sliderPage2.setImageDrawable(R.drawable.ic_next);
        addSlide(AppIntroFragment.newInstance(sliderPage2));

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
        IntroNew2PermissionHandler.onPermissionResult(this, requestCode, grantResults);
    }


    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);

    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        WallpaperManager myWallpaperManager = null;
        myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try {

            Log.d(tag, "myWallpaperManager = " + myWallpaperManager);
            // Replaces the wallpaper with a bundled drawable. An IOException is only logged, and
            // setup continues.
            myWallpaperManager.setResource(R.drawable.flyaudio_t5_wallpaper);
            Log.d(tag, "myWallpaperManager done = " + myWallpaperManager.getWallpaperInfo());
        } catch (IOException e) {
            Log.d(tag, "myWallpaperManager error = " + e);
            e.printStackTrace();
        }


        // Two stores are written. The IconPackManager preferences file gets the two launcher
        // flags, and the default preferences get the intro counter, skin name and unit settings.
        SharedPreferences preferences =  this.getSharedPreferences(IconPackManager.getPrefsName(), MODE_PRIVATE);//получаем настройки
        SharedPreferences defaultPreferences =  PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor editor = preferences.edit();
        SharedPreferences.Editor defaultEditor = defaultPreferences.edit();

        defaultEditor.putInt("intro_need_to_setup_counter" , 0);
        defaultEditor.apply();

        editor.putBoolean("launcher.user_migrated_from_old_data" , true);
        editor.putBoolean("cling_gel.workspace.dismissed", true);
        editor.apply();

        // Set to null here and again after resetLauncherDefaults.
        FCC_Service.isNotificationEnabled = null;



        // Stores the skin chosen on SkinSelectFragment, read from its static field.
        defaultEditor.putString("initial_skin_selected_name", SkinSelectFragment.selectedSkin);
        defaultEditor.apply();

        try {
            // Compares the default locale's country case-insensitively. en_US gives "US" and turns
            // on mph and Fahrenheit, while en_GB leaves both untouched.
            if (Locale.getDefault().getCountry().equalsIgnoreCase("us")){
                defaultEditor.putBoolean("show_in_mph", true);
                defaultEditor.putBoolean("temp_in_fahrenheit", true);
                defaultEditor.apply();
            }
        }catch (Exception e){

        }

        // Runs after the skin name and unit flags are written and before intro_need_to_setup_skin
        // is set to true.
        AppUtils.resetLauncherDefaults(getApplicationContext());

        defaultEditor.putBoolean("intro_need_to_setup_skin", true);
        defaultEditor.apply();

        FCC_Service.isNotificationEnabled = null;

        // showing notification listener dialog
        try {
            Log.d("NotiLaunch", "IntroActivityNew2");
            ToastUtil.showLongToast (getApplicationContext(), getString(R.string.enable_mediacontrol_listener_message));

            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // On API 30 and later, the extra names this app's NotificationListenerLoli component
            // for the settings screen. Any failure to open the screen is ignored after the toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent.putExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME,
                        new ComponentName(getPackageName(), NotificationListenerLoli.class.getName()).flattenToString());
            }

            startActivity(intent);
        }
        catch (Exception exception){

        }

        // Setup is marked done only after the settings screen has been requested.
        AppUtils.markSetupDone(getApplicationContext());
        finish();
    }

    @Override
    public void onColorSelected(int colorRequestCode, @ColorInt int color) {
        // Only request code 11 is handled. The color is saved first; then the color_icon_second
        // view, if the current layout has it, gets an oval filled with the accent read back from
        // storage.
        switch (colorRequestCode){
            case 11:
                Log.d("ColorSelect", "onColorSelected IntroActivityNew2");
                AppUtils.saveAccentColor(this, color);

                ImageView imageView = findViewById(R.id.color_icon_second);
                int currentAccent = AppUtils.loadAccentColor(getApplicationContext());
                // When the view is absent, the color stays saved and only the preview is skipped.
                if (imageView == null) return;
                imageView.setBackground(new ShapeDrawable(new OvalShape()));
                ((ShapeDrawable)(imageView.getBackground())).getPaint().setColor(currentAccent);
                imageView.invalidate();
                break;
        }
    }

    @Override
    public void onDialogDismissed(int index) {

    }
}
