/*
 * Runs the settings screen as two panes, a headers list and a content area, each filled with a
 * preference fragment, and turns every saved preference change into side effects elsewhere in the
 * app. A click on a header reaches onPreferenceStartFragment, which swaps the content pane. The
 * static lastFragmentStarted marker lets it skip reopening the same entry, and onBackPressed
 * clears that marker. The change listener is registered in onCreate and onResume and removed in
 * onPause, so keys written while the activity is paused are not handled here.
 * onSharedPreferenceChanged runs a long series of independent key tests in source order, so one
 * key can trigger several blocks.
 */
package ru.norrirel.flycontrolcenter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import app.util.AppUtils;
import app.util.MtcUtils;
import app.util.ToastUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.Workspace;

import java.lang.ref.Reference;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.norrirel.flycontrolcenter.prefs.ButtonDetectionMTC;
import ru.norrirel.flycontrolcenter.prefs.general.AboutGeneral;
import ru.norrirel.flycontrolcenter.prefs.general.ConnectivityGeneral;
import ru.norrirel.flycontrolcenter.prefs.general.DisplayGeneral;
import ru.norrirel.flycontrolcenter.prefs.general.SoundGeneral;
import ru.norrirel.flycontrolcenter.prefs.general.SystemGeneral;
import ru.norrirel.flycontrolcenter.widgets.BrightnessWidget;

/**
 * Acts as the callback target for preference navigation in both panes and as the listener for
 * default shared-preference changes; the sliding-panel callbacks below only log.
 */
public class SettingsActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, SharedPreferences.OnSharedPreferenceChangeListener, SlidingPaneLayout.PanelSlideListener
{
    /**
     * Shared with the nested HeadersFragment, which logs under the same tag.
     */
    private static String TAG = "SettingsActivity";
    /**
     * Static, so it outlives a single activity instance; holds Preference.toString() of the last
     * opened entry and is compared against the clicked entry to ignore repeat clicks. onCreate
     * resets it only on a fresh start, not on recreation.
     */
    private static String lastFragmentStarted = "Connections";
    /**
     * Default shared preferences taken from the application context; onSharedPreferenceChanged
     * reloads it if it is still null.
     */
    SharedPreferences prefs;
    /**
     * Cached in onCreate and may be null when the theme provides no action bar, so every use is
     * null-checked.
     */
    ActionBar actionBar;

    /**
     * When Launcher.customArrowEnabled is false, disables the preference and appends " [PREMIUM]"
     * to its title, so "Colors" becomes "Colors [PREMIUM]". A key the fragment does not contain is
     * ignored, and calling this twice on the same fragment appends the tag twice.
     */
    public static void markPremium(PreferenceFragmentCompat fragment, String key) {
        if (!Launcher.customArrowEnabled) {
            Preference pref = fragment.findPreference(key);
            if (pref != null) {
                pref.setEnabled(false);
                pref.setTitle(pref.getTitle() + " [PREMIUM]");
            }
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        Log.d(TAG, "onPreferenceStartFragment pref = " + pref.getTitle() + ", lastFragmentStarted = " + lastFragmentStarted + ", caller = " + caller);

        // Returning true reports the click as handled, so the preference framework opens nothing
        // itself and the current content pane stays as it is.
        if (pref.toString().equals(lastFragmentStarted)) {
            Log.d(TAG, "onPreferenceStartFragment => the same fragment => do nothing");
            return true;
        }

        // A preference without a title leaves prefName null, which never matches a header below
        // and is treated as a nested entry.
        String prefName = null;
        if (pref.getTitle() != null) {
            prefName = pref.getTitle().toString();
        }
        boolean headerIsClicked = false; // defines if header/category is clicked from the HeaderFragments
        // A title equal to one of the five general-category names counts as a header click; only
        // then is the action bar title changed, so deeper screens keep the category title.
        if ((prefName != null) && (prefName.equals(getString(R.string.PrefName_DisplayGeneral))
                || prefName.equals(getString(R.string.PrefName_SoundGeneral))
                || prefName.equals(getString(R.string.PrefName_AboutGeneral))
                || prefName.equals(getString(R.string.PrefName_ConnectivityGeneral))
                || prefName.equals(getString(R.string.PrefName_SystemGeneral)))
        ) {
            if (this.actionBar != null) this.actionBar.setTitle(prefName);
            headerIsClicked = true;
        }
        Log.d(TAG, "onPreferenceStartFragment prefTitle = " + prefName + ", headerIsClicked => " + headerIsClicked);
        // Relies on Fragment.toString() containing the class name; clicks coming from the headers
        // list use the close transition and all others use the open transition.
        boolean isOpeningHeaderFragment = caller.toString().contains("HeadersFragment");

        Bundle args = pref.getExtras();
        // Builds the fragment from the class name stored on the preference, using the activity's
        // class loader, and hands it the preference extras as arguments.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                getClassLoader(),
                pref.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, 0);
        Log.d(TAG, "onPreferenceStartFragment headerIsClicked => " + headerIsClicked);

        if (headerIsClicked) {
            // A header click first empties the whole back stack and then replaces without adding
            // to it, so back leaves the category instead of walking through earlier ones.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // !!! this reset backstack => when new frag opened => old ones destroyed

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings, fragment)
                    .setTransition(isOpeningHeaderFragment?FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        } else {
            // A nested entry is pushed onto the back stack, so back returns the content pane to
            // the caller's screen.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings, fragment)
                    .addToBackStack(null)
                    .setTransition(isOpeningHeaderFragment?FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
        // Recorded only after the transaction is committed, so a repeat click on this same entry
        // is ignored until back is pressed.
        lastFragmentStarted = pref.toString();
        return true;
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        // Unlike onPreferenceStartFragment, always pushes onto the back stack and leaves both
        // lastFragmentStarted and the action bar title unchanged.
        Log.d(TAG, "onPreferenceStartScreen => " + pref);

        Bundle args = pref.getExtras();
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                getClassLoader(),
                pref.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, 0);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings, fragment)
                .addToBackStack(null)
                .commit();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Log.d(TAG, "attachBaseContext");
        // The flag is read once, when the context is attached, so a change to it only affects
        // activities created afterwards.
        if (FlyNormalApplication.customFontApplied) {
            Log.d(TAG, "attachBaseContext for custom font");
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            Log.d(TAG, "attachBaseContext without custom font");
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onPanelSlide(View view, float v) {
        Log.d(TAG, "onPanelSlide");
    }

    @Override
    public void onBackPressed() {
        // Clearing the marker after back lets the entry that was just left be opened again with a
        // single click.
        super.onBackPressed();
        lastFragmentStarted = "";
        Log.d(TAG, "onBackPressed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // Only on a fresh start; after recreation the FragmentManager restores both panes itself,
        // so adding them here again would reset the user's position.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new MainPrefsFragment())
                    .commit();
            lastFragmentStarted = "Connections";
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.headers, new SettingsActivity.HeadersFragment())
                    .commit();
        }

        this.actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title starts as the display category name whatever the content pane shows, and
            // it is set again on every recreation.
            actionBar.setTitle(getString(R.string.PrefName_DisplayGeneral));
        }

        this.prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        // Registering here and again in onResume still leaves only one listener entry, because
        // SharedPreferences keeps its listeners in a map keyed by listener.
        this.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPanelClosed(View view) {
        Log.d(TAG, "onPanelClosed");
    }

    @Override
    public void onPanelOpened(View view) {
        Log.d(TAG, "onPanelOpened");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restores the listener that onPause removed; changes saved while paused are not replayed.
        this.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // This pairs with the registration in onResume. Any failure to unregister is only logged.
        try {
            this.prefs.unregisterOnSharedPreferenceChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Settings. onPause");
    }

    /**
     * Called for every key written to the default preferences while registered, including keys
     * this method writes itself (screensaver_screenid, gvoice_decrease_volume), which call it
     * again when the stored value actually changes. The blocks are independent and none returns
     * early, so a restart started by finish() in one block still lets every later matching block
     * run.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        Log.d("SettingsNew", "onSharedPreferenceChanged new key = " + key);
        Log.d(TAG, "SharedPreferences HAS CHANGED = " + key);

        // Guards against a call arriving before onCreate has assigned prefs.
        if (this.prefs == null) {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        }

        if (key.equals("launcher_split_screen_mode")) {
            FlyNormalApplication.enableDisableHomeApps(getApplicationContext());
            FCC_Service.obdActive = true;
        }
        // This try covers only the mirror, ruler and back-view volume blocks; an exception there
        // is printed and the remaining key checks still run.
        try {
            if (key.equalsIgnoreCase("backviewmirror_enable"))
            {
                // The boolean is sent to the audio layer as "cfg_mirror=true" or
                // "cfg_mirror=false".
                boolean onOrOff = sharedPreferences.getBoolean(key, false);
                if (onOrOff) {
                    MtcUtils.setAudioParameter("cfg_mirror=true");
                } else {
                    MtcUtils.setAudioParameter("cfg_mirror=false");
                }
            }
            if (key.equalsIgnoreCase("rear_view_ruler"))
            {
                boolean onOrOff = sharedPreferences.getBoolean(key, false);
                // The system-settings copy is written only on API 23 and up and when screenState
                // is not 3; otherwise nothing is written for this key.
                if ((Build.VERSION.SDK_INT >= 23) && (FCC_Service.screenState != 3)) {
                    if (Settings.System.canWrite(getApplicationContext())) {
                        ContentResolver mCR = getApplicationContext().getContentResolver();
                        try {
                            if (sharedPreferences.getBoolean(key, false)) {
                                // Stored as 1 or 0 under RearViewRulerEN, read back from
                                // preferences with default false.
                                Settings.System.putInt(mCR, "RearViewRulerEN", 1);
                            } else {
                                Settings.System.putInt(mCR, "RearViewRulerEN", 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without the write grant, opens the system screen for granting it to this
                        // package and shows a toast; the value is not written during this call.
                        try {
                            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            ToastUtil.showLongToast(getApplicationContext(), getApplicationContext().getString(R.string.allow_settings_modification));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (key.equalsIgnoreCase("backview_volume"))
            {
                // Kept as the stored string, default "0", and passed unparsed to both the audio
                // parameter and the system setting.
                String backviewVolume = sharedPreferences.getString(key, "0");
                MtcUtils.setAudioParameter("ctl_backview_vol=" + backviewVolume);
                // The audio parameter above is always sent. Only the Settings.System copy depends
                // on the API level, on screenState, and on the write grant.
                if ((Build.VERSION.SDK_INT >= 23) && (FCC_Service.screenState != 3)) {
                    if (Settings.System.canWrite(getApplicationContext())) {
                        try {
                            Settings.System.putString(getApplicationContext().getContentResolver(), "BackViewVolume", backviewVolume);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            ToastUtil.showLongToast(getApplicationContext(), getApplicationContext().getString(R.string.allow_settings_modification));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only switching the option on reacts: it opens the accessibility settings, shows a hint,
        // and forces gvoice_decrease_volume to false, which calls this listener again with that
        // key.
        if ((key.equalsIgnoreCase("ASSISTVOL_IS_ENABLED")) && (sharedPreferences.getBoolean(key, false)) ) {
            try {
                SharedPreferences.Editor mPrefsEditor = this.prefs.edit();

                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                startActivity(intent);

                ToastUtil.showLongToastRes(getApplicationContext(), R.string.accessibility_alert_from_flyvoice);

                mPrefsEditor.putBoolean("gvoice_decrease_volume", false);
                mPrefsEditor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs only while the launcher reference is set.
        if ((Launcher.instance2 != null) && (key.equalsIgnoreCase("pref_lock_screen_orientation"))) {
            (Launcher.instance2.get()).applyOrientationLock2();
        }

        if (key.equalsIgnoreCase("speed_warning_enabled")) {
            FCC_Service.speedWarningEnabled = sharedPreferences.getBoolean(key, false);
        }

        if (key.equalsIgnoreCase("speed_warning_mute_delay")) {
            // getInt requires this preference to be stored as an int; the value, default 30, is
            // stored in Launcher.cachedRouteHash.
            Launcher.cachedRouteHash = this.prefs.getInt("speed_warning_mute_delay", 30);
        }

        if (key.equalsIgnoreCase("keyboard_selection_color")) {
            // The next four blocks only reset static fields to null or copy the new boolean into
            // them.
            Launcher.lastMapZoom = null;
        }

        if (key.equalsIgnoreCase("forced_android_volume_control")) {
            AppUtils.forcedVolumeControl = null;
        }

        if (key.equalsIgnoreCase("forced_android_brightness_control")) {
            AppUtils.forcedBrightnessControl = null;
        }

        if ((key.equalsIgnoreCase("workspace_locked")) && (Launcher.instance2 != null) ) {
            if (sharedPreferences.getBoolean(key, false)) {
                Launcher.instance2.get().showStopMessage();
            } else {
                Launcher.instance2.get().onAccessoryOff();
            }
        }

        if (key.equalsIgnoreCase("speed_warning_request_focus")) {
            // Defaults to true when the key is missing, unlike the other booleans here, which
            // default to false.
            FCC_Service.focusRequested = sharedPreferences.getBoolean(key, true);
        }

        if (key.equalsIgnoreCase("speed_warning_sound")) {
            FCC_Service.speedWarningPlayer = null;
        }

        if (key.equalsIgnoreCase("twelve_hour_format")) {
            FCC_Service.isPlaybackActive = sharedPreferences.getBoolean(key, false);
        }

        // Any one of the eight autoscale keys resets all eight speed and scale fields together.
        if ((key.equalsIgnoreCase("autoscale_speed1")) || (key.equalsIgnoreCase("autoscale_speed2")) || (key.equalsIgnoreCase("autoscale_speed3")) || (key.equalsIgnoreCase("autoscale_speed4")) ||(key.equalsIgnoreCase("autoscale_speedlimit_scale_1")) || (key.equalsIgnoreCase("autoscale_speedlimit_scale_2")) || (key.equalsIgnoreCase("autoscale_speedlimit_scale_3")) || (key.equalsIgnoreCase("autoscale_speedlimit_scale_4"))) {
            FCC_Service.autoscaleSpeed1 = null;
            FCC_Service.autoscaleSpeed2 = null;
            FCC_Service.autoscaleSpeed3 = null;
            FCC_Service.autoscaleSpeed4 = null;
            FCC_Service.autoscaleScale1 = null;
            FCC_Service.autoscaleScale2 = null;
            FCC_Service.autoscaleScale3 = null;
            FCC_Service.autoscaleScale4 = null;
        }

        // hotseat_style is also listed in the layout block below, so it triggers both a launcher
        // reload and the device-profile broadcast.
        if (key.equalsIgnoreCase("hotseat_style")) {
            Log.i(TAG, "hotseat_style HAS CHANGED = " + key);
            AppUtils.requestLauncherReload(this);
            FCC_Service.obdActive = true;
        }

        if ((key.equalsIgnoreCase("selected_iconpack")) || (key.equalsIgnoreCase("apply_iconpack_style_to_not_found_apps"))) {
            Log.i(TAG, "IconPack was changed => REAPPLY");
            AppUtils.reapplyIconPack(getApplicationContext());
            FCC_Service.obdActive = true;
        }

        // speed_warning_sound also matched the block above, so for that key the player field is
        // already null when the settings are reloaded.
        if ((key.equalsIgnoreCase("speed_warning_sound"))
                || (key.equalsIgnoreCase("speed_warning_sound_name"))
                || (key.equalsIgnoreCase("speed_warning_looped"))
                || (key.equalsIgnoreCase("color_speedlimit_delta"))
                || (key.equalsIgnoreCase("speed_warning_loop_delay"))
                || (key.equalsIgnoreCase("speed_warning_use_percentage"))
                || (key.equalsIgnoreCase("speed_warning_volume"))
        ) {
            FCC_Service.reloadSpeedWarningSettings(getApplicationContext());
        }

        if (key.equalsIgnoreCase("custom_allapps_per_row")) {
            Log.i(TAG, "custom_allapps_per_row HAS CHANGED = " + key);
            // The value is stored as a string and parsed here; a non-numeric value throws
            // NumberFormatException, which is not caught in this block.
            FCC_Service.allAppsPerRow = Integer.parseInt(sharedPreferences.getString(key, "0"));
            AppUtils.requestLauncherReload(this);
        }

        if (key.equalsIgnoreCase("notification_time_update_period")) {
            FCC_Service.currentPlayer = null;
        }

        if (key.equalsIgnoreCase("notification_distance_update_period")) {
            FCC_Service.distanceUpdatePeriod = null;
        }

        if (key.equalsIgnoreCase("notif_music_show_albumart")) {
            FCC_Service.showAlbumArtInNotification = null;
        }

        if (key.equalsIgnoreCase("notif_time_enabled")) {
            FCC_Service.notifTimeEnabled = null;
        }

        if (key.equalsIgnoreCase("custom_main_screen_rows")) {
            Log.i(TAG, "custom_main_screen_rows HAS CHANGED = " + key);
            FCC_Service.mainScreenRows = Integer.parseInt(sharedPreferences.getString(key, "0"));
            FCC_Service.obdActive = true;
            AppUtils.requestLauncherReload(this);
        }

        if (key.equalsIgnoreCase("custom_main_screen_cols")) {
            Log.i(TAG, "custom_main_screen_cols HAS CHANGED = " + key);
            // The parsed column count is stored in FCC_Service.volumeLevel.
            FCC_Service.volumeLevel = Integer.parseInt(sharedPreferences.getString(key, "0"));
            FCC_Service.obdActive = true;
            AppUtils.requestLauncherReload(this);
        }

        if (key.equalsIgnoreCase("preference_font_face")) {
            Log.i(TAG, "preference_font_face HAS CHANGED = " + key);
            FCC_Service.obdActive = true;
            AppUtils.requestLauncherReload(this);
        }

        if (key.equalsIgnoreCase("isFlyAudioDevice")) {
            Log.i(TAG, "isFlyAudioDevice HAS CHANGED = " + key);
            FCC_Service.loadSettings(this);
            // loadSettings runs first because both the component toggle and the switch read the
            // freshly loaded screenState. Types outside 1 to 6 only get the component toggle
            // and the restart.
            if (FCC_Service.screenState != 1) {
                AppUtils.disableFlyAudioComponents(getApplicationContext());
            } else {
                AppUtils.enableFlyAudioComponents(getApplicationContext());
            }
            // Each screenState from 1 to 6 runs its own apply method, and states 3 to 6 also set
            // FCC_Service.obdActive.
            switch (FCC_Service.screenState) {
                case 1:
                    AppUtils.applyFlyAudioSettings(getApplicationContext());
                    break;
                case 2:
                    AppUtils.applyDefaultSettings(getApplicationContext());
                    break;
                case 3:
                    AppUtils.applyAllwinnerSettings(getApplicationContext());
                    FCC_Service.obdActive = true;
                    break;
                case 4:
                    AppUtils.applyAtotoSettings(getApplicationContext());
                    FCC_Service.obdActive = true;
                    break;
                case 5:
                    AppUtils.applyMyOutSettings(getApplicationContext());
                    FCC_Service.obdActive = true;
                    break;
                case 6:
                    AppUtils.apply8227Settings(getApplicationContext());
                    FCC_Service.obdActive = true;
                    break;
            }

            // Restarts this activity with its own launching intent; overridePendingTransition(0,
            // 0) around both finish() and startActivity, plus FLAG_ACTIVITY_NO_ANIMATION, suppress
            // both animations.
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        }

        if (key.equalsIgnoreCase("default_screen")) {
            Log.i(TAG, "default_screen HAS CHANGED = " + key);
            // Stored as a string and parsed with default "1".
            Workspace.defaultScreen = Integer.parseInt(sharedPreferences.getString(key, "1"));
            AppUtils.requestLauncherReload(this);
        }

        if (key.equalsIgnoreCase("enable_vector_skins")) {
            FCC_Service.obdActive = true;
        }

        // Each layout-related key sends the SET_DEVICE_PROFILE broadcast; hide_statusbar and the
        // two hide_*_panel keys also set obdActive in the next block.
        if ((key.equalsIgnoreCase("hide_left_panel")) || (key.equalsIgnoreCase("hide_right_panel")) || (key.equalsIgnoreCase("hide_page_indicator")) || (key.equalsIgnoreCase("leftpanel_bg_color")) || (key.equalsIgnoreCase("leftpanel_alpha")) || (key.equalsIgnoreCase("leftpanel_rounded_corners")) || (key.equalsIgnoreCase("round_all_corners")) || (key.equalsIgnoreCase("leftpanel_textsize")) || (key.equalsIgnoreCase("leftpanel_size")) || (key.equalsIgnoreCase("hide_statusbar")) || (key.equalsIgnoreCase("hotseat_style"))) {

            Log.i(TAG, "Key HAS CHANGED = " + key);

            Intent profileIntent = new Intent("ru.norrirel.flycontrolcenter.SET_DEVICE_PROFILE");
            sendBroadcast(profileIntent);
        }

        if ((key.equalsIgnoreCase("hide_statusbar")) || (key.equalsIgnoreCase("hide_left_panel")) || (key.equalsIgnoreCase("hide_right_panel"))) {
            FCC_Service.obdActive = true;
        }
        if (key.equalsIgnoreCase("leftpanel_number_of_apps")) {
            FCC_Service.obdActive = true;
        }

        if (key.equalsIgnoreCase("enable_widget_right_corner_settings")) {
            Log.i(TAG, "Key HAS CHANGED = " + key);
            AppUtils.requestLauncherReload(this);
            AppUtils.updateWidgetCornerSettings(getApplicationContext());
        }

        // These two exact keys restart the activity. The substring test further down matches them
        // as well, so the button fields are still reloaded after finish().
        if ((key.equalsIgnoreCase("single_click_action")) || (key.equalsIgnoreCase("double_click_action"))) {
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        }

        if ((key.equalsIgnoreCase("screensaver_screen")) || (key.equalsIgnoreCase("screensaver_screen_page")) || (key.equalsIgnoreCase("screensaver_screenid")) || (key.equalsIgnoreCase("autoreturn_to_screensaver_screen")) || (key.equalsIgnoreCase("autoreturn_to_screensaver_time")) || (key.equalsIgnoreCase("autoreturn_to_screensaver_in_the_dark"))) {
            Launcher launcher = (Launcher.instance2 != null) ? Launcher.instance2.get() : null;
            if ((launcher != null) && (launcher.workspace != null)) {
                // Converts the stored page index, a string with default "-1", into a workspace
                // screen id. A result of -1 skips the update, and a found id is written back to
                // screensaver_screenid, which is itself one of the keys watched here.
                int screenPosition = (int) launcher.workspace.getScreenIdForPageIndex(Integer.parseInt(this.prefs.getString("screensaver_screen_page", "-1")));
                if (screenPosition != -1) {
                    try {
                        Workspace.screensaverScreenId = screenPosition;
                        // The page string is parsed twice; only this second parse is inside the
                        // NumberFormatException handler.
                        Workspace.screensaverScreenPage = Integer.parseInt(this.prefs.getString("screensaver_screen_page", "-1"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    SharedPreferences.Editor mPrefsEditor = this.prefs.edit();
                    mPrefsEditor.putString("screensaver_screenid", String.valueOf(screenPosition));
                    mPrefsEditor.apply();
                }
            }
            try {
                Workspace.autoReturnToScreensaver = this.prefs.getBoolean("autoreturn_to_screensaver_screen", false);
                // The delay is read as an int with default 10, and the two flags default to false.
                Workspace.autoReturnToScreensaverTime = this.prefs.getInt("autoreturn_to_screensaver_time", 10);
                Workspace.autoReturnToScreensaverInDark = this.prefs.getBoolean("autoreturn_to_screensaver_in_the_dark", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ((key.equalsIgnoreCase("switch_screen_off")) || (key.equalsIgnoreCase("switch_screen_off_in_the_dark")) || (key.equalsIgnoreCase("switch_screen_off_time"))) {
            try {
                // All three screen-off values are reread whichever of the three keys changed.
                boolean switch_state = this.prefs.getBoolean("switch_screen_off", false);
                Workspace.switchScreenOff = switch_state;
                switch_state = this.prefs.getBoolean("switch_screen_off_in_the_dark", false);
                Workspace.switchScreenOffInDark = switch_state;
                Workspace.switchScreenOffTime = this.prefs.getInt("switch_screen_off_time", 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (key.equalsIgnoreCase("widget_padding")) {
            FCC_Service.obdActive = true;
        }

        if (key.equalsIgnoreCase("mtc_bt_interface")) {
            Log.d(TAG, "mtc_bt_interface changed => REINIT_BT_INTERFACE");
            // Clearing the flag before the broadcast means the receiver sees the interface as not
            // initialised.
            FCC_Service.btInterfaceInitDone = false;
            Intent reinitIntent = new Intent("ru.norrirel.flycontrolcenter.REINIT_BT_INTERFACE");
            sendBroadcast(reinitIntent);
        }

        if (key.equalsIgnoreCase("mtc_type")) {
            Log.d(TAG, "mtc_type changed");
            FCC_Service.btInterfaceInitDone = false;
            Intent reinitIntent = new Intent("ru.norrirel.flycontrolcenter.REINIT_BT_INTERFACE");
            sendBroadcast(reinitIntent);
            // Stored as a string, default "3"; the key codes are reset for this type before the
            // activity restarts.
            int mtc_type_value = Integer.parseInt(sharedPreferences.getString(key, "3"));
            MtcUtils.resetKeyCodes(getApplicationContext(), mtc_type_value);
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
        }

        // A substring test, so any key containing "wheel", "single_click" or "double_click", such
        // as fly_wheel_button1 or single_click_action_button2, reloads all sixteen button names
        // and actions and recomputes the four custom key codes from prefs.
        if ((key.contains("wheel")) || (key.contains("single_click")) || (key.contains("double_click")) ) {
            FCC_Service.flyWheelButton1 = this.prefs.getString("fly_wheel_button1", "none");
            FCC_Service.flyWheelButton2 = this.prefs.getString("fly_wheel_button2", "none");
            FCC_Service.flyWheelButton3 = this.prefs.getString("fly_wheel_button3", "none");
            FCC_Service.flyWheelButton4 = this.prefs.getString("fly_wheel_button4", "none");
            FCC_Service.button1Name = this.prefs.getString("rockchip_wheel_button1", "none");
            FCC_Service.button2Name = this.prefs.getString("rockchip_wheel_button2", "none");
            FCC_Service.button3Name = this.prefs.getString("rockchip_wheel_button3", "none");
            FCC_Service.button4Name = this.prefs.getString("rockchip_wheel_button4", "none");
            FCC_Service.button1KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button1Name, "rockchip_wheel_button1", this.prefs);
            FCC_Service.button2KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button2Name, "rockchip_wheel_button2", this.prefs);
            FCC_Service.button3KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button3Name, "rockchip_wheel_button3", this.prefs);
            FCC_Service.button4KeyCode = MtcUtils.getCustomKeyCode(FCC_Service.button4Name, "rockchip_wheel_button4", this.prefs);

            FCC_Service.button1SingleAction = this.prefs.getString("single_click_action_button1", "#none");
            FCC_Service.button2SingleAction = this.prefs.getString("single_click_action_button2", "#none");
            FCC_Service.button3SingleAction = this.prefs.getString("single_click_action_button3", "#none");
            FCC_Service.button4SingleAction = this.prefs.getString("single_click_action_button4", "#none");
            FCC_Service.button1DoubleAction = this.prefs.getString("double_click_action_button1", "#none");
            FCC_Service.button2DoubleAction = this.prefs.getString("double_click_action_button2", "#none");
            FCC_Service.button3DoubleAction = this.prefs.getString("double_click_action_button3", "#none");
            FCC_Service.button4DoubleAction = this.prefs.getString("double_click_action_button4", "#none");
        }

        // The value is first parsed from a string preference and then read as an int preference,
        // otherwise it stays -1. For example, "5" gives 5, an int 5 gives 5 through the fallback,
        // and a boolean gives -1.
        if (key.contains("all_widgets_")) {
            Log.d("MassiveUpdate", "key = " + key);
            Intent intent = new Intent("ru.norrirel.flycontrolcenter.APPLY_TO_ALL_WIDGETS");
            intent.putExtra("key", key);
            int val = -1;
            try {
                val = Integer.parseInt(sharedPreferences.getString(key, "-1"));
            } catch (Exception e1) {
                try {
                    val = sharedPreferences.getInt(key, -1);
                } catch (Exception e2) {
                }
            }
            intent.putExtra("value", val);
            sendBroadcast(intent);

            FCC_Service.updateAllWidgets(getApplicationContext());
        }

        if (key.equalsIgnoreCase("speedometer_show")) {
            FCC_Service.obdActive = true;
        }

        if (key.equalsIgnoreCase("show_custom_mtk_apps")) {
            // Reads the new state from prefs and enables or disables the custom app components to
            // match; obdActive is set in both cases.
            if (this.prefs.getBoolean("show_custom_mtk_apps", false)) {
                AppUtils.enableCustomMtkApps(getApplicationContext());
            } else {
                AppUtils.disableCustomMtkApps(getApplicationContext());
            }
            FCC_Service.obdActive = true;
        }

        if (key.equalsIgnoreCase("leftpanel_bg_color")) {
            AppUtils.requestLauncherReload(this);
        }

        if ((key.equalsIgnoreCase("rockchip_wheel_button1")) || (key.equalsIgnoreCase("rockchip_wheel_button2")) || (key.equalsIgnoreCase("rockchip_wheel_button3")) || (key.equalsIgnoreCase("rockchip_wheel_button4"))) {
            // Opens the button-detection screen only when the chosen value contains "custom",
            // passing the changed key as the "button" extra.
            if (sharedPreferences.getString(key, "").contains("custom")) {
                Intent mkintent = new Intent(this, ButtonDetectionMTC.class);
                mkintent.putExtra("button", key);
                startActivity(mkintent);
            }
        }

        if ((key.equalsIgnoreCase("notification_large")) || (key.equalsIgnoreCase("notification_rounded")) || (key.equalsIgnoreCase("notification_top")) || (key.equalsIgnoreCase("music_notification_bg_color")) || (key.equalsIgnoreCase("music_notification_text_color")) || (key.equalsIgnoreCase("notification_delay")) || (key.equalsIgnoreCase("notif_music_show_albumart"))) {
            // Removes the current music notification and then shows it again, so style changes
            // take effect immediately; the 100 ms sleep on the calling thread separates the two
            // service requests.
            Intent returnIntent = new Intent(getApplicationContext(), AchievementNotificationService.class);
            returnIntent.setAction("ru.norrirel.flycontrolcenter.ACTION_REMOVE_NOTIFICATION");
            AppUtils.startServiceCompat(getApplicationContext(), returnIntent);

            Intent intent = new Intent(getApplicationContext(), AchievementNotificationService.class);
            intent.setAction("ru.norrirel.flycontrolcenter.ACTION_SHOW_MUSIC_NOTIFICATION");
            // A null or empty artist falls back to "Artist", and a null or empty track falls back
            // to "Track". When statusDisplay is null, they start as "Artist" and "Track".
            String artist = FCC_Service.statusDisplay == null ? "Artist" : FCC_Service.statusDisplay.getArtist(FCC_Service.currentMediaState);
            if ((artist == null) || (artist.equals(""))) {
                artist = "Artist";
            }
            String album = FCC_Service.statusDisplay == null ? "Track" : FCC_Service.statusDisplay.getTrack(FCC_Service.currentMediaState);
            if ((album == null) || (album.equals(""))) {
                album = "Track";
            }
            intent.putExtra("artist", artist);
            intent.putExtra("track", album);

            // The album-art action is used only when Launcher.customArrowEnabled is set and
            // showAlbumArtInNotification is TRUE. For the notif_music_show_albumart key itself,
            // the block above has just reset that field to null, so the plain action is sent.
            if (Launcher.customArrowEnabled) {
                if ((FCC_Service.showAlbumArtInNotification != null) && (FCC_Service.showAlbumArtInNotification)) {
                    intent.setAction("ru.norrirel.flycontrolcenter.ACTION_SHOW_MUSIC_NOTIFICATION_WITH_ALBUMART");
                }
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            AppUtils.startServiceCompat(getApplicationContext(), intent);
        }
        if ((key.equalsIgnoreCase("distance_notification_delay")) || (key.equalsIgnoreCase("distance_notification_bg_color")) || (key.equalsIgnoreCase("distance_notification_text_color"))) {
            String distance = null;
            if (!FCC_Service.useImperialUnits) {
                // Metric divides as float, then truncates. For example, tripDistance = 12500 gives
                // "12". Imperial truncates the product first and then uses integer division. For
                // example, (int)(12500 × 0.621371) = 7767, and 7767 / 1000 = 7.
                distance = String.valueOf((int) (FCC_Service.tripDistance / 1000.0F));
            } else {
                distance = String.valueOf((int) (FCC_Service.tripDistance * 0.621371D) / 1000);
            }

            if (distance != null) {
                Intent intent = new Intent(getApplicationContext(), AchievementNotificationService.class);
                intent.setAction("ru.norrirel.flycontrolcenter.ACTION_SHOW_DISTANCE_NOTIFICATION");
                intent.putExtra("distance", distance);
                AppUtils.startServiceCompat(getApplicationContext(), intent);
            }
        }
        if ((key.equalsIgnoreCase("time_notification_delay")) || (key.equalsIgnoreCase("time_notification_bg_color")) || (key.equalsIgnoreCase("time_notification_text_color"))) {
            String currentTime = null;
            // FCC_Service.isPlaybackActive is set from twelve_hour_format above and selects the
            // pattern: 14:05 shows as "02:05" with "hh:mm" and as "14:05" with "HH:mm".
            if (FCC_Service.isPlaybackActive) {
                currentTime = new SimpleDateFormat("hh:mm").format(new Date());
            } else {
                currentTime = new SimpleDateFormat("HH:mm").format(new Date());
            }
            Intent intent = new Intent(getApplicationContext(), AchievementNotificationService.class);
            intent.setAction("ru.norrirel.flycontrolcenter.ACTION_SHOW_TIME_NOTIFICATION");
            intent.putExtra("time", currentTime);
            AppUtils.startServiceCompat(getApplicationContext(), intent);
        }
        if (key.equalsIgnoreCase("auto_brightness_rockchip")) {
            // A value stored with a non-boolean type makes getBoolean throw; the empty catch then
            // leaves autoBright false, which takes the off branch.
            boolean autoBright = false;
            try {
                autoBright = sharedPreferences.getBoolean(key, false);
            } catch (Exception e) {
            }
            FCC_Service.autoBrightnessActivated = autoBright;
            if (autoBright) {
                Log.d(TAG, "Set auto brightness from settings");
                // Asks for the write-settings grant only on API 23 and up, when it is missing and
                // screenState is not 3. The brightness below is applied right away in any case.
                if ((Build.VERSION.SDK_INT >= 23) && (!Settings.System.canWrite(getApplicationContext())) && (FCC_Service.screenState != 3)) {
                    try {
                        Intent writeSettingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        writeSettingsIntent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        writeSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(writeSettingsIntent);
                        ToastUtil.showLongToast(getApplicationContext(), getApplicationContext().getString(R.string.allow_settings_modification));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                int brightness = AppUtils.getCurrentBrightness(getApplicationContext());
                // A current brightness of zero or less is not written back.
                if (brightness > 0) {
                    AppUtils.setBrightness(getApplicationContext(), brightness);
                }
            } else {
                Log.d(TAG, "Set maximum brightness from settings");
                // Switching off stores brightness type 3 in the widget's static field, applies it
                // and notifies the service, in that order.
                BrightnessWidget.lastBrightnessTypeOffLowMedHighAuto = 3;
                AppUtils.setBrightnessType(this, 3);
                FCC_Service.notifyBrightnessState(getApplicationContext(), 3);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // The toolbar up arrow behaves exactly like back, including clearing lastFragmentStarted.
        onBackPressed();
        return true;
    }

    /**
     * Loads the headers list and binds five header keys to their category fragments. The calls run
     * in order, so a missing key throws inside the try, the empty catch swallows it, and every
     * header after that one is left without a fragment.
     */
    public static class HeadersFragment extends PreferenceFragmentCompat
    {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            setPreferencesFromResource(R.xml.preferences_headers, rootKey);
            Log.d(TAG, "onCreatePreferences HeadersFragment find = " + findPreference("header_display"));
            try {
                findPreference("header_connections").setFragment(ConnectivityGeneral.class.getName());
                findPreference("header_display").setFragment(DisplayGeneral.class.getName());
                findPreference("header_sound").setFragment(SoundGeneral.class.getName());
                findPreference("header_system").setFragment(SystemGeneral.class.getName());
                findPreference("header_about").setFragment(AboutGeneral.class.getName());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fills the content pane at startup with the main preferences resource, until a header click
     * replaces it.
     */
    public static class MainPrefsFragment extends PreferenceFragmentCompat
    {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
