/*
 * Builds the launcher's settings screen as a two-pane header activity with five static preference
 * fragments, then turns each stored change into live state. Each fragment inflates one XML screen.
 * Most of them remove entries by FCC_Service.deviceType, some disable gated entries with a
 * [PREMIUM] suffix when Launcher.customArrowEnabled is false, and they show values through one
 * shared summary listener. While resumed, the activity listens to the default SharedPreferences
 * and pushes changed keys into static fields of FCC_Service, Launcher and Workspace, system
 * settings, audio parameters, broadcasts or a self-restart. A static SharedPreferences handle is
 * shared by all of them and cleared on destroy.
 */
package ru.norrirel.flycontrolcenter;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherState;
import com.android.fcclauncher.Workspace;
import com.jaredrummler.android.colorpicker.ColorPreference;
import com.vanniktech.vntfontlistpreference.VNTFontListPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import compat.AppCompatPreferenceActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.media.PlayerState;

import app.util.AppUtils;
import app.util.MtcUtils;
import app.util.ToastUtil;

import ru.norrirel.flycontrolcenter.prefs.ButtonDetectionMTC;
import ru.norrirel.flycontrolcenter.prefs.SeekBarPreference;
import ru.norrirel.flycontrolcenter.widgets.BrightnessWidget;

/**
 * The activity implements the change-listener interface so it can register itself on the default
 * SharedPreferences in onResume and remove itself in onPause. It relies on
 * AppCompatPreferenceActivity for the support action bar that onCreate configures.
 */
public class SettingsActivityOld extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Handle to the default SharedPreferences, shared by the activity, every fragment and the
     * static helper below. It is filled lazily from the application context wherever a null check
     * appears, and onDestroy sets it back to null. Code that reads it without its own check, such
     * as the system fragment's onResume, depends on one of those fills having run first.
     */
    private static SharedPreferences sharedPrefs;
    /**
     * Opens the system screen that grants this package write access to system settings, at most
     * three times. The attempt count is stored under attempts_to_get_system_write_permission, and
     * nothing here lowers it. Example: with a stored count of 2, the check 2 < 3 passes, 3 is
     * written, and the screen and a long toast are shown. The next call reads 3 and does nothing.
     * The whole block is skipped below API 23, on deviceType 3, and when the permission is already
     * held.
     */
    private static void requestWriteSettingsPermission(Context context) {
        if(sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        }
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if(Build.VERSION.SDK_INT >= 23 && FCC_Service.deviceType != 3) {
            try {
                boolean permissionGranted = Settings.System.canWrite(context);
                if (!permissionGranted) {
                    int permissionsAttempts = sharedPrefs.getInt("attempts_to_get_system_write_permission", 0);
                    if (permissionsAttempts < 3) {
                        permissionsAttempts++;
                        try {
                            // The counter is saved before the screen is started, so a failing
                            // startActivity still uses up an attempt; the outer catch logs that
                            // failure.
                            editor.putInt("attempts_to_get_system_write_permission", permissionsAttempts);
                            editor.apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        // FLAG_ACTIVITY_NEW_TASK is needed because callers pass the application
                        // context, and starting an activity from a non-activity context without it
                        // throws.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        ToastUtil.showLongToast(context, context.getString(R.string.notification_fcc_need_write_settings_permission));
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Closes this screen on the EXIT_APP, GO_SLEEP and EXIT_APP_HARD actions registered in
     * onCreate. The one exception is a broadcast whose finishCheckId equals Launcher.finishId,
     * which the log calls one launched from this instance.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads -100. It therefore finishes the activity unless
            // Launcher.finishId also happens to equal -100.
            int finishCheckId = intent.getIntExtra("finishCheckId",-100);
            if(Launcher.finishId == finishCheckId) {
                Log.d("SettingsActivity", "Finish Intent was launched from this instance with finishId = "+finishCheckId +" and finishCheckId = " + Launcher.finishId + " , => DO NOT FINISH");
            }
            else {
                Log.d("SettingsActivity","Finish Intent was launched from another instance with finishCheckId = "+finishCheckId +", => continue and FINISH");
                finish();
            }
        }
    };
    /**
     * PreferenceActivity checks this whitelist before it instantiates a fragment named in a header
     * or an intent extra, and a class not listed here fails to load. Any fragment class added to
     * pref_headers must also be added to this chain of name comparisons.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PreferenceFragment.class.getName().equals(fragmentName) || ConnectionsSettingsPreferenceFragment.class.getName().equals(fragmentName)
                || DisplaySettingsPreferenceFragment.class.getName().equals(fragmentName)
                || SoundSettingsPreferenceFragment.class.getName().equals(fragmentName)
                || SystemSettingsPreferenceFragment.class.getName().equals(fragmentName)
                || AboutPreferenceFragment.class.getName().equals(fragmentName);
    }
    /**
     * Public handler that takes the clicked View, plays a two-step bounce on it, and then closes
     * the activity. The first 100 ms step moves the view by Launcher.getBackButtonOffset. The 50
     * ms step moves it back by however far it has drifted from its starting Y, and finish runs
     * only when that second step ends.
     */
    public void onBackButtonAllAppsClicked(View v) {
        float positionBeforeGestures = v.getY();
        // Example: a view at Y 300 with an offset of 40 gets translationYBy(40 + 300 - 300) = 40
        // and ends at 340. The end action then applies 300 - 340 = -40, returning it to 300.
        // positionBeforeGestures is captured before any movement, so both steps measure from the
        // same origin.
        v.animate()
                .setDuration(100)
                .translationYBy(Launcher.getBackButtonOffset(getApplicationContext()) + positionBeforeGestures - v.getY())
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        v.animate()
                                .setDuration(50)
                                .translationYBy(positionBeforeGestures -v.getY())
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        // finish sits in the inner end action, and
                                        // ViewPropertyAnimator skips end actions of cancelled
                                        // animations. A cancelled bounce therefore leaves the
                                        // activity open.
                                        finish();
                                    }
                                })
                                .setInterpolator(AnimationUtils.loadInterpolator(getApplicationContext(),
                                        android.R.interpolator.fast_out_slow_in));
                    }
                })
                .setInterpolator(AnimationUtils.loadInterpolator(getApplicationContext(),
                        android.R.interpolator.fast_out_slow_in));
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        // Always reports multi-pane, so the header list and the selected fragment are laid out
        // side by side on every screen size.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        // Each fragment that R.xml.pref_headers names must also pass isValidFragment above.
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // A null new value becomes an empty string, so the branches below never see null. List
            // lookups then find no match, and plain preferences show an empty summary.
            String stringValue;
            if(value == null) {
                stringValue = "";
            }
            else {
                stringValue = value.toString();
            }
            // The hotspot password is kept out of the log
            Log.d("SettingsActivity","onPreferenceChange stringValue = "+ ("wifi_hotspot_password".equals(preference.getKey()) ? "***" : stringValue));
            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue compares against entryValues. Index -1 (no match, including the
                // empty string of an unset key) clears the summary instead of showing the raw
                // value. Example: entryValues {"0","1","2"}, entries {"Off","Low","High"} and the
                // value "2" give index 2 and the summary High.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);

            } else if (preference instanceof RingtonePreference) {
                // For ringtone preferences, look up the correct display value
                // using RingtoneManager.
                if (!TextUtils.isEmpty(stringValue)) {

                    // An empty value skips this lookup and leaves the summary the preference
                    // already had. A non-empty value is parsed as a URI and resolved through
                    // RingtoneManager.
                    Ringtone ringtone = RingtoneManager.getRingtone(
                            preference.getContext(), Uri.parse(stringValue));

                    if (ringtone == null) {
                        // Clear the summary if there was a lookup error.
                        preference.setSummary(null);
                    } else {
                        // Set the summary to reflect the new ringtone display
                        // name.
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);
                    }
                }

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);

            }
            // Returning true lets the framework store the new value; the summary above is updated
            // before that write.
            return true;
        }
    };


    /**
     * Wraps the base context with ViewPump only when FlyNormalApplication.useCustomFont is set, so
     * custom-font inflation applies to this activity's views. The flag is read here, before
     * onCreate, so a change to it affects only activities created afterwards.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Log.d("SettingsActivity","attachBaseContext");
        if(FlyNormalApplication.useCustomFont) {
            Log.d("SettingsActivity","attachBaseContext for custom font");
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        }
        else {
            Log.d("SettingsActivity","attachBaseContext without custom font");
            super.attachBaseContext(newBase);
        }
    }
    /**
     * Attaches the shared summary listener to one preference and calls it once with the stored
     * string, so the summary is filled before the user changes anything. Setting the listener
     * replaces any listener the preference already had. Every exception is swallowed. This covers
     * a null preference (a key missing from the screen or removed earlier) and a key stored as a
     * non-string type, where getString throws ClassCastException after the listener is already
     * attached.
     */
    private static void bindPreferenceSummary(Preference preference) {
        try {
            preference.setOnPreferenceChangeListener(sBindPreferenceSummaryListener);
            sBindPreferenceSummaryListener.onPreferenceChange(preference,
                    PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                            .getString(preference.getKey(), ""));
        } catch (Exception e) {

        }
    }
    /**
     * Display and notification appearance settings. The fragment syncs the brightness checkbox
     * with FCC_Service.autoBrightness, removes entries that do not apply to the current
     * deviceType, disables and suffixes gated entries, and binds list and text summaries.
     */
    public static class DisplaySettingsPreferenceFragment extends PreferenceFragment {
        private Context context;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_display_settings);

            if(sharedPrefs == null) {
                sharedPrefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
            }

            // Application context kept for AppUtils.navigateUp in onOptionsItemSelected; it is
            // null until onCreate has run.
            context = getActivity().getApplicationContext();

            // Each lookup is cast straight to its expected class. A key whose XML element has
            // another type throws ClassCastException here, and a missing key yields null that
            // fails only when it is used.
            PreferenceCategory fakeMargin2 = (PreferenceCategory) findPreference("pref_display_appearance");
            VNTFontListPreference fontPreference = (VNTFontListPreference) findPreference("preference_font_face");
            Preference autoBrightnessSettings = findPreference("auto_brightness_settings");
            SeekBarPreference leftpanelAlpha = (SeekBarPreference) findPreference("leftpanel_alpha");
            ListPreference listNumber = (ListPreference)findPreference("custom_allapps_per_row");
            EditTextPreference customName1 = (EditTextPreference) findPreference("leftpanel_custom_name_1");
            EditTextPreference customName2 = (EditTextPreference) findPreference("leftpanel_custom_name_2");
            EditTextPreference customName3 = (EditTextPreference) findPreference("leftpanel_custom_name_3");
            EditTextPreference customName4 = (EditTextPreference) findPreference("leftpanel_custom_name_4");
            CheckBoxPreference pageIndiccator = (CheckBoxPreference) findPreference("hide_page_indicator");
            CheckBoxPreference osdEnable = (CheckBoxPreference) findPreference("hide_osd");
            CheckBoxPreference vectorSkinsEnable = (CheckBoxPreference) findPreference("enable_vector_skins");
            CheckBoxPreference autoBrightnessForRockchip = (CheckBoxPreference) findPreference("auto_brightness_rockchip");
            SeekBarPreference hideOSDspeedMs = (SeekBarPreference) findPreference("hide_osd_ms");
            CheckBoxPreference hidelauncheTitle = (CheckBoxPreference) findPreference("hide_launcher_title_rockchip");
            CheckBoxPreference hideOtherAppsTitle = (CheckBoxPreference) findPreference("hide_other_apps_title_rockchip");

            CheckBoxPreference useLargeNotificationView = (CheckBoxPreference) findPreference("notification_large");
            CheckBoxPreference notificationRounded = (CheckBoxPreference) findPreference("notification_rounded");
            ListPreference notificationDelay = (ListPreference)findPreference("notification_delay");

            ColorPreference timeNotificationBgColor = (ColorPreference) findPreference("time_notification_bg_color");
            ColorPreference distanceNotificationBgColor = (ColorPreference) findPreference("distance_notification_bg_color");
            ColorPreference musicNotificationBgColor = (ColorPreference) findPreference("music_notification_bg_color");
            CheckBoxPreference notifMusicShowAlbumart = (CheckBoxPreference) findPreference("notif_music_show_albumart");

            // -1 means the brightness type has not been loaded in this process yet. It is then
            // read from sharedPrefs with 3 as the default; any other value is left unchanged.
            if(BrightnessWidget.lastBrightnessType == -1) {
                Log.d("SettingsActivity","check brightness lastBrightnessTypeOffLowMedHighAuto = "+BrightnessWidget.lastBrightnessType);

                BrightnessWidget.lastBrightnessType = sharedPrefs.getInt(BrightnessWidget.lastBrightnessLevelKey, 3);
            }
            // The checkbox mirrors FCC_Service.autoBrightness rather than its own stored value, so
            // the in-memory service state decides what is shown when the two differ.
            if(FCC_Service.autoBrightness) {
                Log.d("SettingsActivity","set brightness TRUE lastBrightnessTypeOffLowMedHighAuto = "+BrightnessWidget.lastBrightnessType);

                autoBrightnessForRockchip.setChecked(true);
            }
            else{
                Log.d("SettingsActivity","set brightness FALSE lastBrightnessTypeOffLowMedHighAuto = "+BrightnessWidget.lastBrightnessType);

                autoBrightnessForRockchip.setChecked(false);
            }



            // For every deviceType other than 1, the OSD checkbox and its delay slider are
            // removed. For deviceType 1, the else branch runs because 1 is never 2, and it removes
            // the two title-hiding checkboxes instead. Every type other than 1 therefore keeps the
            // title checkboxes.
            if (FCC_Service.deviceType != 1)
            {
                fakeMargin2.removePreference(osdEnable);
                fakeMargin2.removePreference(hideOSDspeedMs);
            }
            else if(FCC_Service.deviceType != 2)
            {
                fakeMargin2.removePreference(hidelauncheTitle);
                fakeMargin2.removePreference(hideOtherAppsTitle);
            }
            // The vector skin switch stays only when LauncherState.vectorSkinsSupported is true.
            if(!LauncherState.vectorSkinsSupported) {
                fakeMargin2.removePreference(vectorSkinsEnable);
            }
            // When Launcher.customArrowEnabled is false, the listed entries are disabled and their
            // titles get a [PREMIUM] suffix. When it is true, nothing is touched and the entries
            // keep their XML state.
            if(!Launcher.customArrowEnabled) {
                Log.d("SettingsActivity","OtherSettingsPreferenceFragment. НЕ премиальные настройки. ");
                // All disables and renames share one try. The first null preference or failure
                // ends the sequence, and every later entry stays enabled with its original title,
                // so the order of these calls decides what is gated when a key is absent.
                try {
                    fontPreference.setEnabled(false);
                    fontPreference.setTitle(fontPreference.getTitle() + " [PREMIUM]");

                    leftpanelAlpha.setEnabled(false);
                    listNumber.setEnabled(false);
                    customName1.setEnabled(false);
                    customName2.setEnabled(false);
                    customName3.setEnabled(false);
                    customName4.setEnabled(false);
                    pageIndiccator.setEnabled(false);


                    // SeekBarPreference gets its suffix through its own updateTitle method instead
                    // of setTitle.
                    leftpanelAlpha.updateTitle(leftpanelAlpha.getTitle() + " [PREMIUM]");
                    listNumber.setTitle(listNumber.getTitle() + " [PREMIUM]");
                    customName1.setTitle(customName1.getTitle() + " [PREMIUM]");
                    customName2.setTitle(customName2.getTitle() + " [PREMIUM]");
                    customName3.setTitle(customName3.getTitle() + " [PREMIUM]");
                    customName4.setTitle(customName4.getTitle() + " [PREMIUM]");
                    pageIndiccator.setTitle(pageIndiccator.getTitle() + " [PREMIUM]");



                    useLargeNotificationView.setEnabled(false);
                    notificationRounded.setEnabled(false);
                    notificationDelay.setEnabled(false);


                    musicNotificationBgColor.setEnabled(false);
                    distanceNotificationBgColor.setEnabled(false);
                    timeNotificationBgColor.setEnabled(false);

                    notifMusicShowAlbumart.setEnabled(false);

                    useLargeNotificationView.setTitle(useLargeNotificationView.getTitle() + " [PREMIUM]");
                    notificationRounded.setTitle(notificationRounded.getTitle() + " [PREMIUM]");
                    notificationDelay.setTitle(notificationDelay.getTitle() + " [PREMIUM]");
                    musicNotificationBgColor.setTitle(musicNotificationBgColor.getTitle() + " [PREMIUM]");
                    distanceNotificationBgColor.setTitle(distanceNotificationBgColor.getTitle() + " [PREMIUM]");
                    timeNotificationBgColor.setTitle(timeNotificationBgColor.getTitle() + " [PREMIUM]");
                    notifMusicShowAlbumart.setTitle(notifMusicShowAlbumart.getTitle() + " [PREMIUM]");
                }
                catch (Exception e) {}
            }
            else {
                Log.d("SettingsActivity","OtherSettingsPreferenceFragment. Премиальные настройки. ");
            }


            // Summaries are bound after the gating, so disabled entries still show their current
            // values. Keys missing from this screen make bindPreferenceSummary swallow a null and
            // show nothing.
            bindPreferenceSummary(findPreference("hotseat_style"));
            bindPreferenceSummary(findPreference("custom_allapps_per_row"));
            bindPreferenceSummary(findPreference("custom_main_screen_rows"));
            bindPreferenceSummary(findPreference("custom_main_screen_cols"));
            bindPreferenceSummary(findPreference("default_screen"));
            bindPreferenceSummary(findPreference("screensaver_screen_page"));

            bindPreferenceSummary(findPreference("leftpanel_custom_name_0"));
            bindPreferenceSummary(findPreference("leftpanel_custom_name_1"));
            bindPreferenceSummary(findPreference("leftpanel_custom_name_2"));
            bindPreferenceSummary(findPreference("leftpanel_custom_name_3"));
            bindPreferenceSummary(findPreference("leftpanel_custom_name_4"));
            bindPreferenceSummary(findPreference("music_notify_apps_to_show"));
            bindPreferenceSummary(findPreference("notification_delay"));
            bindPreferenceSummary(findPreference("time_notification_delay"));
            bindPreferenceSummary(findPreference("distance_notification_delay"));

            bindPreferenceSummary(findPreference("notification_time_update_period"));
            bindPreferenceSummary(findPreference("notification_distance_update_period"));

        }
        /**
         * Up goes through AppUtils.navigateUp with the stored application context and consumes the
         * event; other items get the default handling. The other fragments repeat this pattern.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                AppUtils.navigateUp(context);
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

    }
    /**
     * Connection settings from pref_connections_settings. The only device-specific step hides the
     * MTC Bluetooth interface list for every deviceType other than 2.
     */
    public static class ConnectionsSettingsPreferenceFragment extends PreferenceFragment {
        private Context context;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_connections_settings);
            context = getActivity().getApplicationContext();


            PreferenceScreen bluetoothCategory = (PreferenceScreen) findPreference("bt_settings");
            ListPreference mtcBtInterface = (ListPreference) findPreference("mtc_bt_interface");
            if(FCC_Service.deviceType != 2) {
                bluetoothCategory.removePreference(mtcBtInterface);
            }
            // On types other than 2, the list was just removed, so findPreference returns null and
            // this bind is a swallowed no-op.
            bindPreferenceSummary(findPreference("mtc_bt_interface"));
        }
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                AppUtils.navigateUp(context);
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Sound and speed-limit settings. The fragment hides OSD entries when deviceType is not 1,
     * sizes the assistant volume slider to the device maximum, gates premium entries, and binds
     * the speed-limit summaries.
     */
    public static class SoundSettingsPreferenceFragment extends PreferenceFragment {
        private Context context;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_sound_settings);
            context = getActivity().getApplicationContext();

            // Both groups are found by key and cast to PreferenceScreen, so these keys must name
            // screen elements in pref_sound_settings.
            PreferenceGroup allOptionsLimits1 = (PreferenceScreen) findPreference("limits_cat1");
            SeekBarPreference hideOSDspeedMs = (SeekBarPreference) findPreference("hide_osd_speed_ms");
            CheckBoxPreference osdEnable = (CheckBoxPreference) findPreference("hide_osd");

            ListPreference speedlimit1List = (ListPreference)findPreference("speedlimit_1");
            ListPreference speedlimit2List = (ListPreference)findPreference("speedlimit_2");
            ListPreference speedlimit3List = (ListPreference)findPreference("speedlimit_3");
            ListPreference speedlimit4List = (ListPreference)findPreference("speedlimit_4");

            ListPreference speedlimitVolchange1List = (ListPreference)findPreference("speedlimit_volchange_1");
            ListPreference speedlimitVolchange2List = (ListPreference)findPreference("speedlimit_volchange_2");
            ListPreference speedlimitVolchange3List = (ListPreference)findPreference("speedlimit_volchange_3");
            ListPreference speedlimitVolchange4List = (ListPreference)findPreference("speedlimit_volchange_4");

            ListPreference defaultSpeedlimit = (ListPreference)findPreference("default_speedlimit");

            ListPreference speedDelta =  (ListPreference)findPreference("speeddelta");
            Preference fmStationNames = findPreference("fm_station_names");

            if (FCC_Service.deviceType != 1)
            {
                allOptionsLimits1.removePreference(osdEnable);
                allOptionsLimits1.removePreference(hideOSDspeedMs);
            }

            final SeekBarPreference mVolumeLevel = (SeekBarPreference)findPreference("ASSISTVOL_SELECTED_MINIMUM");
            CheckBoxPreference mPausePlayMusic = (CheckBoxPreference) findPreference("ASSISTVOL_PAUSE_PLAYER");
            // The slider's upper bound is read from AppUtils.getMaxVolume each time the fragment
            // is created, not fixed in XML.
            mVolumeLevel.updateMax(AppUtils.getMaxVolume(context));

            CheckBoxPreference speedwarningEnable =  (CheckBoxPreference)findPreference("speed_warning_enabled");
            // No try surrounds this block, so every key touched here must exist in
            // pref_sound_settings whenever Launcher.customArrowEnabled is false.
            if(!Launcher.customArrowEnabled) {
                Log.d("SettingsActivity","SpeedometerPreferenceFragment. НЕ премиальные настройки. ");
                mPausePlayMusic.setEnabled(false);
                mPausePlayMusic.setTitle(mPausePlayMusic.getTitle() + " [PREMIUM]");
                speedwarningEnable.setEnabled(false);
                speedwarningEnable.setTitle(speedwarningEnable.getTitle() + " [PREMIUM]");
                speedlimit1List.setEnabled(false);
                speedlimit2List.setEnabled(false);
                speedlimit3List.setEnabled(false);
                speedlimit4List.setEnabled(false);

                speedlimitVolchange1List.setEnabled(false);
                speedlimitVolchange2List.setEnabled(false);
                speedlimitVolchange3List.setEnabled(false);
                speedlimitVolchange4List.setEnabled(false);

                speedDelta.setEnabled(false);
                fmStationNames.setEnabled(false);

                fmStationNames.setTitle(fmStationNames.getTitle() + " [PREMIUM]");
                speedlimit1List.setTitle(speedlimit1List.getTitle() + " [PREMIUM]");
                speedlimit2List.setTitle(speedlimit2List.getTitle() + " [PREMIUM]");
                speedlimit3List.setTitle(speedlimit3List.getTitle() + " [PREMIUM]");
                speedlimit4List.setTitle(speedlimit4List.getTitle() + " [PREMIUM]");
                speedlimitVolchange1List.setTitle(speedlimitVolchange1List.getTitle() + " [PREMIUM]");
                speedlimitVolchange2List.setTitle(speedlimitVolchange2List.getTitle() + " [PREMIUM]");
                speedlimitVolchange3List.setTitle(speedlimitVolchange3List.getTitle() + " [PREMIUM]");
                speedlimitVolchange4List.setTitle(speedlimitVolchange4List.getTitle() + " [PREMIUM]");
                speedDelta.setTitle(speedDelta.getTitle() + " [PREMIUM]");


                // The three autostart checkboxes are looked up only inside the gated branch, the
                // only place in this fragment where they are used.
                CheckBoxPreference autostartLastPlayer = (CheckBoxPreference)findPreference("autostart_last_player");
                CheckBoxPreference autostartRestoreVolume = (CheckBoxPreference)findPreference("autostart_restore_volume");
                CheckBoxPreference autostartLastPlayerPause = (CheckBoxPreference)findPreference("autostart_last_player_even_if_on_pause");

                autostartLastPlayer.setEnabled(false);
                autostartLastPlayer.setTitle(autostartLastPlayer.getTitle() + " [PREMIUM]");
                autostartLastPlayerPause.setEnabled(false);
                autostartLastPlayerPause.setTitle(autostartLastPlayerPause.getTitle() + " [PREMIUM]");
                autostartRestoreVolume.setEnabled(false);
                autostartRestoreVolume.setTitle(autostartRestoreVolume.getTitle() + " [PREMIUM]");
            }
            else {
                Log.d("SettingsActivity","SpeedometerPreferenceFragment. Премиальные настройки.");
            }
            // Speed limits are bound pairwise with their volume-change lists. A key that is
            // missing simply produces no summary.
            bindPreferenceSummary(findPreference("speedlimit_1"));
            bindPreferenceSummary(findPreference("speedlimit_volchange_1"));
            bindPreferenceSummary(findPreference("speedlimit_2"));
            bindPreferenceSummary(findPreference("speedlimit_volchange_2"));
            bindPreferenceSummary(findPreference("speedlimit_3"));
            bindPreferenceSummary(findPreference("speedlimit_volchange_3"));
            bindPreferenceSummary(findPreference("speedlimit_4"));
            bindPreferenceSummary(findPreference("speedlimit_volchange_4"));
            bindPreferenceSummary(findPreference("speeddelta"));
            bindPreferenceSummary(findPreference("default_speedlimit"));
            bindPreferenceSummary(findPreference("autostart_restore_volume_value"));
        }


        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                AppUtils.navigateUp(context);
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * System settings from pref_system_settings. On entry it asks for system-write permission,
     * shows remapped button names, builds per-player wheel checkboxes on a worker thread, prunes
     * wheel, mirror, rear-view and autostart entries by deviceType, and binds a long list of
     * summaries. onResume refreshes values that can change while another activity is on top.
     */
    public static class SystemSettingsPreferenceFragment extends PreferenceFragment {
        private Context context;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_system_settings);
            // The local prefs handle serves the remapped button summaries below. The static
            // sharedPrefs is filled by requestWriteSettingsPermission on the next line and is read
            // later in onResume.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            context = getActivity().getApplicationContext();
            // Runs on every creation of this fragment. While permission is missing, the
            // write-settings screen can open on each visit until the three-attempt limit is used
            // up.
            requestWriteSettingsPermission(context);

            PreferenceGroup mPrefAllSettings = (PreferenceScreen) findPreference("pref_screen_system");
            CheckBoxPreference split = (CheckBoxPreference) findPreference("launcher_split_screen_mode");
            Preference btn1 = (Preference) findPreference("remapped_buton1");
            Preference btn2 = (Preference) findPreference("remapped_buton2");
            Preference btn3 = (Preference) findPreference("remapped_buton3");
            Preference btn4 = (Preference) findPreference("remapped_buton4");
            Preference btn5 = (Preference) findPreference("remapped_buton5");
            Preference btn6 = (Preference) findPreference("remapped_buton6");
            Preference btn7 = (Preference) findPreference("remapped_buton7");

            // A remapped button shows its stored name only when one exists; an empty string leaves
            // the XML summary in place. Comparing ignoring case against the empty string is just
            // an emptiness test.
            if(!prefs.getString("remapped_buton1", "").equalsIgnoreCase("")) {
                btn1.setSummary(prefs.getString("remapped_buton1", ""));
            }
            if(!prefs.getString("remapped_buton2", "").equalsIgnoreCase("")) {
                btn2.setSummary(prefs.getString("remapped_buton2", ""));

            }
            if(!prefs.getString("remapped_buton3", "").equalsIgnoreCase("")) {
                btn3.setSummary(prefs.getString("remapped_buton3", ""));
            }
            if(!prefs.getString("remapped_buton4", "").equalsIgnoreCase("")) {
                btn4.setSummary(prefs.getString("remapped_buton4", ""));
            }
            if(!prefs.getString("remapped_buton5", "").equalsIgnoreCase("")) {
                btn5.setSummary(prefs.getString("remapped_buton5", ""));
            }
            if(!prefs.getString("remapped_buton6", "").equalsIgnoreCase("")) {
                btn6.setSummary(prefs.getString("remapped_buton6", ""));
            }
            if(!prefs.getString("remapped_buton7", "").equalsIgnoreCase("")) {
                btn7.setSummary(prefs.getString("remapped_buton7", ""));
            }
            // The split-screen option is removed below API 29; the null checks let the screen lack
            // either element without failing.
            if (Build.VERSION.SDK_INT < 29)
            {
                if(mPrefAllSettings != null && split != null) {
                    mPrefAllSettings.removePreference(split);
                }
            }



            // These wheel elements are looked up on the main thread. The device-type pruning
            // further down works on them and does not depend on the worker thread's result.
            PreferenceScreen mPrefWheelControlButtonsNew = (PreferenceScreen) findPreference("custom_wheel_function_new");
            PreferenceGroup mPrefWheelControlScreen = (PreferenceScreen) findPreference("wheel_rootscreen");
            PreferenceGroup mPrefWheelControlButtons = (PreferenceScreen) findPreference("custom_wheel_function");
            PreferenceScreen mPrefWheelPlayerControl = (PreferenceScreen) findPreference("wheel_media_control");

            PreferenceGroup mPrefWheelAll = (PreferenceCategory)findPreference("other_wheel_prefs");

            PreferenceGroup mPrefWheelButton1 = (PreferenceCategory)findPreference("interception_buton1_prefs");
            PreferenceGroup mPrefWheelButton2 = (PreferenceCategory)findPreference("interception_buton2_prefs");
            PreferenceGroup mPrefWheelButton3 = (PreferenceCategory)findPreference("interception_buton3_prefs");
            PreferenceGroup mPrefWheelButton4 = (PreferenceCategory)findPreference("interception_buton4_prefs");
            ListPreference mPrefWheelButton1Fly = (ListPreference)findPreference("fly_wheel_button1");
            ListPreference mPrefWheelButton2Fly = (ListPreference)findPreference("fly_wheel_button2");
            ListPreference mPrefWheelButton3Fly = (ListPreference)findPreference("fly_wheel_button3");
            ListPreference mPrefWheelButton4Fly = (ListPreference)findPreference("fly_wheel_button4");

            ListPreference mPrefWheelButton1Mtc = (ListPreference)findPreference("rockchip_wheel_button1");
            ListPreference mPrefWheelButton2Mtc = (ListPreference)findPreference("rockchip_wheel_button2");
            ListPreference mPrefWheelButton3Mtc = (ListPreference)findPreference("rockchip_wheel_button3");
            ListPreference mPrefWheelButton4Mtc = (ListPreference)findPreference("rockchip_wheel_button4");
            Preference installPlugin = findPreference("install_plugin");
            Preference installPlugin2 = findPreference("install_plugin2");
            final PreferenceScreen wheelMediaGroup = (PreferenceScreen)getPreferenceScreen().findPreference("wheel_media_control");
            if (wheelMediaGroup != null) {
                // Fills the media control screen with one checkbox per known player
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the local list is built on this worker thread. The preference
                        // hierarchy is changed later on the main looper.
                        final ArrayList<PlayerState> mediaPlayers = new ArrayList<>();
                        if (FCC_Service.statusDisplay != null) {
                            for (int x = 0; x < FCC_Service.statusDisplay.getCount(); x++) {
                                // FCC_Service.statusDisplay is read at even indices only; for a
                                // count of 6 the loop inspects 0, 2 and 4. An item is kept when
                                // its key and name are non-null and non-empty and the key does not
                                // contain _background. Kept items are cast to PlayerState, so they
                                // must be PlayerState instances.
                                if (x % 2 == 0) {
                                    if (FCC_Service.statusDisplay.getItemKey(x) != null && FCC_Service.statusDisplay.getItemName(x) != null && !FCC_Service.statusDisplay.getItemKey(x).equals("") && !FCC_Service.statusDisplay.getItemName(x).equals("") && !FCC_Service.statusDisplay.getItemKey(x).contains("_background")) {
                                        mediaPlayers.add((PlayerState) FCC_Service.statusDisplay.getItem(x));
                                    }
                                }
                            }
                        }
                        // The list is sorted with AppUtils.AppNameComparator before it crosses to
                        // the main thread, so the checkboxes appear in that comparator's order.
                        Collections.sort(mediaPlayers, new AppUtils.AppNameComparator());

                        // Preferences are created and attached on the main looper, where the
                        // hierarchy is handled. The posted work uses the stored application
                        // context and the group captured earlier, not the fragment itself.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (mediaPlayers.size() > 0) {
                                    for (int x = 0; x < mediaPlayers.size(); x++) {
                                        CheckBoxPreference pref = new CheckBoxPreference(context);
                                        String PackageName = mediaPlayers.get(x).getPackageName();
                                        pref.setTitle(mediaPlayers.get(x).getTitle());
                                        // Each checkbox is stored under the player's package name
                                        // plus _wheel, and setChecked marks only one hard-coded
                                        // package. These keys contain wheel, so toggling one
                                        // triggers the wheel refresh in onSharedPreferenceChanged.
                                        pref.setKey(PackageName + "_wheel");
                                        pref.setChecked(PackageName.equalsIgnoreCase("com.maxxt.pcradio"));
                                        if (wheelMediaGroup != null) {
                                            wheelMediaGroup.addPreference(pref);
                                        }
                                        Log.d("SettingsActivity", "wheel_media_control title = " + mediaPlayers.get(x).getTitle() + ", key = " + mediaPlayers.get(x).getPackageName() + "_wheel");
                                    }
                                }
                            }
                        });
                    }
                });
                thread.start();
            }

            // deviceType 1 keeps the fly_wheel lists and the plugin installers, and drops the
            // rockchip lists and the whole media-control screen. Every other type keeps the
            // rockchip lists and drops the fly_wheel lists and installers. The worker thread
            // started above still adds checkboxes to the media group after it is removed.
            if (FCC_Service.deviceType != 1) {
                mPrefWheelAll.removePreference(installPlugin);
                mPrefWheelAll.removePreference(installPlugin2);
                mPrefWheelButton1.removePreference(mPrefWheelButton1Fly);
                mPrefWheelButton2.removePreference(mPrefWheelButton2Fly);
                mPrefWheelButton3.removePreference(mPrefWheelButton3Fly);
                mPrefWheelButton4.removePreference(mPrefWheelButton4Fly);
            }
            else {
                mPrefWheelButton1.removePreference(mPrefWheelButton1Mtc);
                mPrefWheelButton2.removePreference(mPrefWheelButton2Mtc);
                mPrefWheelButton3.removePreference(mPrefWheelButton3Mtc);
                mPrefWheelButton4.removePreference(mPrefWheelButton4Mtc);

                mPrefWheelControlScreen.removePreference(mPrefWheelPlayerControl);

            }
            // A second pass by type. Type 3 switches the rockchip lists to the rockchip_wheel
            // arrays and hides the newer button screen. Type 1 hides that screen and keeps only
            // button group 1. Type 2 keeps everything, and any other type falls through with no
            // change.
            switch (FCC_Service.deviceType) {

                case 3:
                    mPrefWheelButton1Mtc.setEntries(R.array.rockchip_wheel_names_array);
                    mPrefWheelButton2Mtc.setEntries(R.array.rockchip_wheel_names_array);
                    mPrefWheelButton3Mtc.setEntries(R.array.rockchip_wheel_names_array);
                    mPrefWheelButton4Mtc.setEntries(R.array.rockchip_wheel_names_array);
                    mPrefWheelButton1Mtc.setEntryValues(R.array.rockchip_wheel_values_array);
                    mPrefWheelButton2Mtc.setEntryValues(R.array.rockchip_wheel_values_array);
                    mPrefWheelButton3Mtc.setEntryValues(R.array.rockchip_wheel_values_array);
                    mPrefWheelButton4Mtc.setEntryValues(R.array.rockchip_wheel_values_array);
                    mPrefWheelControlScreen.removePreference(mPrefWheelControlButtonsNew);
                    break;
                case 1:
                    mPrefWheelControlScreen.removePreference(mPrefWheelControlButtonsNew);
                    mPrefWheelControlButtons.removePreference(mPrefWheelButton2);
                    mPrefWheelControlButtons.removePreference(mPrefWheelButton3);
                    mPrefWheelControlButtons.removePreference(mPrefWheelButton4);
                    break;
                case 2:
                    break;

            }

            // This bind runs before the deviceType 2 block below, which replaces the
            // backview_volume listener with its own. On other types the preference is removed a
            // few lines later, so this summary is never shown there.
            bindPreferenceSummary(findPreference("backview_volume"));
            //fly
            bindPreferenceSummary(findPreference("fly_wheel_button1"));
            bindPreferenceSummary(findPreference("fly_wheel_button2"));
            bindPreferenceSummary(findPreference("fly_wheel_button3"));
            bindPreferenceSummary(findPreference("fly_wheel_button4"));
            //mtc
            bindPreferenceSummary(findPreference("rockchip_wheel_button1"));
            bindPreferenceSummary(findPreference("rockchip_wheel_button2"));
            bindPreferenceSummary(findPreference("rockchip_wheel_button3"));
            bindPreferenceSummary(findPreference("rockchip_wheel_button4"));

            bindPreferenceSummary(findPreference("doubleclick_timer"));
            //one click
            bindPreferenceSummary(findPreference("single_click_action_button1"));
            bindPreferenceSummary(findPreference("single_click_action_button2"));
            bindPreferenceSummary(findPreference("single_click_action_button3"));
            bindPreferenceSummary(findPreference("single_click_action_button4"));
            //doubleclick
            bindPreferenceSummary(findPreference("double_click_action_button1"));
            bindPreferenceSummary(findPreference("double_click_action_button2"));
            bindPreferenceSummary(findPreference("double_click_action_button3"));
            bindPreferenceSummary(findPreference("double_click_action_button4"));


            bindPreferenceSummary(findPreference("vollong"));
            bindPreferenceSummary(findPreference("voldec"));
            bindPreferenceSummary(findPreference("mode_intercept_app1"));
            bindPreferenceSummary(findPreference("mode_intercept_app2"));
            bindPreferenceSummary(findPreference("mode_intercept_app3"));

            bindPreferenceSummary(findPreference("wifi_hotspot_name"));
            bindPreferenceSummary(findPreference("wifi_hotspot_password"));

            CheckBoxPreference mirrorEnable = (CheckBoxPreference) findPreference("backviewmirror_enable");
            CheckBoxPreference rearViewRuler = (CheckBoxPreference) findPreference("rear_view_ruler");
            ListPreference BackViewVolume = (ListPreference)findPreference("backview_volume");

            // Mirror, rear-view ruler and back-view volume apply only to deviceType 2. Each is
            // read from its own source in a separate try, so one failing read leaves the others
            // intact.
            if (FCC_Service.deviceType == 2)
            {
                try {
                    // The mirror checkbox follows the audio parameter cfg_mirror, not its stored
                    // preference. Anything other than the exact text true, including null,
                    // unchecks it.
                    if(MtcUtils.getAudioParameter("cfg_mirror=") != null && MtcUtils.getAudioParameter("cfg_mirror=").equals("true")) {
                        mirrorEnable.setChecked(true);
                    } else {
                        mirrorEnable.setChecked(false);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }

                try {
                    // RearViewRulerEN is read from Settings.System with 0 as the default, and any
                    // non-zero value checks the box.
                    int value = Settings.System.getInt(this.context.getContentResolver(), "RearViewRulerEN",0);
                    if(value == 0) {
                        rearViewRuler.setChecked(false);
                    }  else {
                        rearViewRuler.setChecked(true);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


                try {
                    String backviewstr = Settings.System.getString(this.context.getContentResolver(), "BackViewVolume");
                    Log.d("SettingsActivity", "backviewstr = " + backviewstr);
                    // A missing BackViewVolume system value is treated as 11. The summary maps 11
                    // to the auto string and 0 to the none string. Any other value shows the
                    // minimum-volume label, a dash and the value, so 5 appears as that label
                    // followed by -5.
                    if (backviewstr == null) {
                        backviewstr = "11";
                    }
                    if (backviewstr.equalsIgnoreCase("11")) {
                        BackViewVolume.setSummary(getString(R.string.settings_screen_rotate_auto));
                    } else if (backviewstr.equalsIgnoreCase("0")) {
                        BackViewVolume.setSummary(getString(R.string.settings_screen_rotate_none));
                    } else {
                        BackViewVolume.setSummary(getString(R.string.volume_assistant_minimum) + " -" + backviewstr);
                    }
                    Log.d("SettingsActivity", "backviewstr2 = " + backviewstr);
                    // The replacement listener repeats the same mapping for each new value and
                    // returns true so the value is stored. The cast relies on ListPreference
                    // values being strings.
                    BackViewVolume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            if (preference == BackViewVolume) {
                                String backViewStr = (String) newValue;
                                if (backViewStr.equalsIgnoreCase("11")) {
                                    BackViewVolume.setSummary(getString(R.string.settings_screen_rotate_auto));
                                } else if (backViewStr.equalsIgnoreCase("0")) {
                                    BackViewVolume.setSummary(getString(R.string.settings_screen_rotate_none));
                                } else {
                                    BackViewVolume.setSummary(getString(R.string.volume_assistant_minimum) + " -" + backViewStr);
                                }
                            }
                            return true;
                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Outside deviceType 2, the three entries are taken off the root screen instead of
                // being filled.
                this.getPreferenceScreen().removePreference(mirrorEnable);
                this.getPreferenceScreen().removePreference(rearViewRuler);
                this.getPreferenceScreen().removePreference(BackViewVolume);
            }

            PreferenceGroup autoStartCategory = (PreferenceScreen) findPreference("autostart_rootscreen");
            Preference mtcStartInstall = findPreference("install_fcc_starter");

            // The starter installer entry is shown only for deviceType 1.
            if(FCC_Service.deviceType != 1) {
                autoStartCategory.removePreference(mtcStartInstall);
            }

            bindPreferenceSummary(findPreference("autostart_pause"));
            bindPreferenceSummary(findPreference("autostart_pause_between"));
            bindPreferenceSummary(findPreference("autostart_pause1"));
            bindPreferenceSummary(findPreference("autostart_pause2"));
            bindPreferenceSummary(findPreference("autostart_pause3"));
            bindPreferenceSummary(findPreference("autostart_pause4"));
            bindPreferenceSummary(findPreference("autostart_app1"));
            bindPreferenceSummary(findPreference("autostart_app2"));
            bindPreferenceSummary(findPreference("autostart_app3"));
            bindPreferenceSummary(findPreference("autostart_app4"));
            bindPreferenceSummary(findPreference("isFlyAudioDevice"));
            bindPreferenceSummary(findPreference("mtc_type"));

            PreferenceGroup mDevicePrefs = (PreferenceCategory) findPreference("device_pref");
            // Both lists are looked up inside device_pref, so they must be children of that
            // category. Outside deviceType 2 they are removed, and the mtc_bt_interface bind below
            // then finds nothing and is a no-op.
            ListPreference mtcBtInterface = (ListPreference) mDevicePrefs.findPreference("mtc_bt_interface");
            ListPreference mtc_type = (ListPreference) mDevicePrefs.findPreference("mtc_type");
            if(FCC_Service.deviceType != 2) {
                mDevicePrefs.removePreference(mtcBtInterface);
                mDevicePrefs.removePreference(mtc_type);
            }

            bindPreferenceSummary(findPreference("mtc_bt_interface"));

            bindPreferenceSummary(findPreference("swipe_left_one"));
            bindPreferenceSummary(findPreference("swipe_right_one"));
            bindPreferenceSummary(findPreference("swipe_left_two"));
            bindPreferenceSummary(findPreference("swipe_right_two"));
            bindPreferenceSummary(findPreference("swipe_left_three"));
            bindPreferenceSummary(findPreference("swipe_right_three"));

        }
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                Log.d("SettingsActivity", "system onOptionsItemSelected item = " + id);
                AppUtils.navigateUp(context);
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
        /**
         * Refreshes values that other screens may have written while this fragment was in the
         * background. For deviceType 2, all seven remapped summaries are rewritten, now including
         * empty ones, which replace the XML text with an empty summary. Any failure, such as a
         * null sharedPrefs or a missing key, is logged and ignored.
         */
        @Override
        public void onResume() {
            super.onResume();
            try {
                Log.d("SettingsActivity","system onOptionsItemSelected onResume");
                if (FCC_Service.deviceType == 2)
                {
                    Preference btn1 = (Preference) findPreference("remapped_buton1");
                    Preference btn2 = (Preference) findPreference("remapped_buton2");
                    Preference btn3 = (Preference) findPreference("remapped_buton3");
                    Preference btn4 = (Preference) findPreference("remapped_buton4");
                    Preference btn5 = (Preference) findPreference("remapped_buton5");
                    Preference btn6 = (Preference) findPreference("remapped_buton6");
                    Preference btn7 = (Preference) findPreference("remapped_buton7");
                    Log.d("SettingsActivity", "onResume remapped_buton1 = " + sharedPrefs.getString("remapped_buton1", ""));
                    Log.d("SettingsActivity", "onResume remapped_buton2 = " + sharedPrefs.getString("remapped_buton2", ""));
                    btn1.setSummary(sharedPrefs.getString("remapped_buton1", ""));
                    btn2.setSummary(sharedPrefs.getString("remapped_buton2", ""));
                    btn3.setSummary(sharedPrefs.getString("remapped_buton3", ""));
                    btn4.setSummary(sharedPrefs.getString("remapped_buton4", ""));
                    btn5.setSummary(sharedPrefs.getString("remapped_buton5", ""));
                    btn6.setSummary(sharedPrefs.getString("remapped_buton6", ""));
                    btn7.setSummary(sharedPrefs.getString("remapped_buton7", ""));


                    ListPreference mPrefWheelButton1Mtc = (ListPreference) findPreference("rockchip_wheel_button1");
                    ListPreference mPrefWheelButton2Mtc = (ListPreference) findPreference("rockchip_wheel_button2");
                    ListPreference mPrefWheelButton3Mtc = (ListPreference) findPreference("rockchip_wheel_button3");
                    ListPreference mPrefWheelButton4Mtc = (ListPreference) findPreference("rockchip_wheel_button4");

                    // When a wheel list holds mtc_custom_button, its summary shows the name stored
                    // under the same key plus _custom, with the settings_none string as fallback.
                    // Other choices keep the summary set by the bound listener.
                    if (sharedPrefs.getString("rockchip_wheel_button1", "").equalsIgnoreCase("mtc_custom_button")) {
                        mPrefWheelButton1Mtc.setSummary(sharedPrefs.getString("rockchip_wheel_button1_custom", this.context.getString(R.string.settings_none)));
                    }
                    if (sharedPrefs.getString("rockchip_wheel_button2", "").equalsIgnoreCase("mtc_custom_button")) {
                        mPrefWheelButton2Mtc.setSummary(sharedPrefs.getString("rockchip_wheel_button2_custom", this.context.getString(R.string.settings_none)));
                    }
                    if (sharedPrefs.getString("rockchip_wheel_button3", "").equalsIgnoreCase("mtc_custom_button")) {
                        mPrefWheelButton3Mtc.setSummary(sharedPrefs.getString("rockchip_wheel_button3_custom", this.context.getString(R.string.settings_none)));
                    }
                    if (sharedPrefs.getString("rockchip_wheel_button4", "").equalsIgnoreCase("mtc_custom_button")) {
                        mPrefWheelButton4Mtc.setSummary(sharedPrefs.getString("rockchip_wheel_button4_custom", this.context.getString(R.string.settings_none)));
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }
    /**
     * Read-only information screen. It shows the premium status, the contents of
     * Launcher.lastMinimapValue in the version entry, the SDK level with its name from
     * AppUtils.getApiName, and the build's manufacturer, model, device and board.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class AboutPreferenceFragment extends PreferenceFragment {
        private Context context;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_about_settings);
            context = getActivity().getApplicationContext();



            Preference version = (Preference) findPreference("version");
            Preference osBuild = (Preference) findPreference("os_build");
            Preference deviceName = (Preference) findPreference("device_name");
            Preference premiumStatus = (Preference) findPreference("premium_status");

            // The premium title and summary replace the XML text only when
            // Launcher.customArrowEnabled is true.
            if(Launcher.customArrowEnabled) {
                premiumStatus.setTitle(R.string.launcher_status_premium);
                premiumStatus.setSummary(R.string.launcher_status_premium_summ);
            }
            try {
                version.setSummary(Launcher.lastMinimapValue);
                int sdkVersion = Build.VERSION.SDK_INT;
                // Example: on API 29 the summary reads API: 29, then on a second line API name:
                // followed by whatever AppUtils.getApiName returns for 29.
                osBuild.setSummary("API: "+String.valueOf(sdkVersion) + "\nAPI name: " + AppUtils.getApiName(sdkVersion));
                deviceName.setSummary("Manufacturer: " + Build.MANUFACTURER + "\nModel: " + Build.MODEL + "\nDevice: " + Build.DEVICE+ "\nBoard: " + Build.BOARD);

            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if(Launcher.customArrowEnabled) {
                Log.d("SettingsActivity","SpeedometerPreferenceFragment. Премиальные настройки. ");
            }
            else {
                Log.d("SettingsActivity","SpeedometerPreferenceFragment. НЕ премиальные настройки. ");
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                AppUtils.navigateUp(context);
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onStop(){
        super.onStop();
        Log.d("SettingsActivity","Settings. onStop");
    }
    /**
     * Stops receiving preference changes while paused, so keys changed while another screen is on
     * top are not handled by this activity; onResume registers again.
     */
    @Override
    public void onPause(){
        super.onPause();
        try {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("SettingsActivity","Settings. onPause");
    }
    /**
     * Unregisters the preference listener again, and the finish receiver registered in onCreate.
     * sharedPrefs is static, so setting it to null also affects the fragments and any other live
     * instance, which then reload it lazily.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SettingsActivity", "Settings. onDestroy");
        try {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (finishReceiver != null)
                unregisterReceiver(finishReceiver);
            // The reset sits after unregisterReceiver in the same try, so if unregistering throws,
            // sharedPrefs keeps its value.
            sharedPrefs = null;
        } catch (Exception e) {

        }
    }

    /**
     * Fills sharedPrefs, registers finishReceiver for the three exit actions, and shows the Up
     * arrow, which onOptionsItemSelected turns into finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ru.norrirel.flycontrolcenter.EXIT_APP");
        intentFilter.addAction("ru.norrirel.flycontrolcenter.GO_SLEEP");
        intentFilter.addAction("ru.norrirel.flycontrolcenter.EXIT_APP_HARD");

        // The receiver stays registered for the activity's whole life and is removed in onDestroy.
        registerReceiver(finishReceiver, intentFilter);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //Up button in action bar
    }

    /**
     * Paired with the unregister in onPause, so stored changes are handled only while this screen
     * is in the foreground.
     */
    @Override
    public void onResume(){
        super.onResume();
        Log.d("SettingsActivity","Settings. onResume");
        // Set up a listener whenever a key changes
        try {
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .registerOnSharedPreferenceChangeListener(this);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Up closes the whole settings activity instead of returning to the header list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Central reaction to every stored change. Each key is tested by independent if blocks, not an
     * else chain, so one key can trigger several of them. For example, hotseat_style applies
     * launcher changes, flags a restart and sends SET_DEVICE_PROFILE. Most blocks copy the new
     * value into a static field of FCC_Service, Launcher or Workspace, or set a cached static
     * field to null.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        Log.d("SettingsActivity","SharedPreferences HAS CHANGED = " + key);
        // Refilled here because onDestroy may have cleared the static handle; several blocks below
        // read sharedPrefs instead of the sharedPreferences argument.
        if(sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        }

        // A split-screen change only sets FCC_Service.launcherRestartRequired; nothing else is
        // applied at once.
        if (key.equals("launcher_split_screen_mode"))
        {
            FCC_Service.launcherRestartRequired = true;
        }

        // The mirror, ruler and back-view blocks share one try, so a failure in any of them is
        // logged and the rest of the method still runs.
        try {
            // Written to the audio parameter as cfg_mirror=true or cfg_mirror=false, the same
            // parameter the system fragment reads to set the checkbox.
            if (key.equalsIgnoreCase("backviewmirror_enable")) {
                boolean mirrorEnable = sharedPreferences.getBoolean(key, false);

                if (mirrorEnable) {
                    MtcUtils.setAudioParameter("cfg_mirror=true");
                } else {
                    MtcUtils.setAudioParameter("cfg_mirror=false");
                }
            }

            if (key.equalsIgnoreCase("rear_view_ruler")) {
                boolean rearViewRulerEnable = sharedPreferences.getBoolean(key, false);
                // On API 23 and above outside deviceType 3, the ruler flag is written to
                // Settings.System as 1 or 0 only when write permission is held. Without
                // permission, nothing is written and the permission screen opens, so the user must
                // toggle again after granting it. Below API 23 or on deviceType 3, nothing is
                // written at all.
                if(Build.VERSION.SDK_INT >= 23 && FCC_Service.deviceType != 3) {
                    boolean permission = Settings.System.canWrite(getApplicationContext());
                    if(permission) {
                        ContentResolver cResolver = getApplicationContext().getContentResolver();
                        try {
                            if (rearViewRulerEnable) {
                                Settings.System.putInt(cResolver, "RearViewRulerEN",1);
                            } else {
                                Settings.System.putInt(cResolver, "RearViewRulerEN", 0);
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            Intent intentg = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intentg.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                            intentg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentg);
                            ToastUtil.showLongToast(getApplicationContext(), getApplicationContext().getString(R.string.notification_fcc_need_write_settings_permission));
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (key.equalsIgnoreCase("backview_volume")) {
                String backviewVolume = sharedPreferences.getString(key, "0");

                // The audio parameter is set first, with no permission check, as ctl_backview_vol=
                // plus the stored value (default 0). The Settings.System copy that the system
                // fragment reads is written only under the same permission rules as the ruler.
                MtcUtils.setAudioParameter("ctl_backview_vol="+ backviewVolume);
                if(Build.VERSION.SDK_INT >= 23 && FCC_Service.deviceType != 3) {
                    boolean permission = Settings.System.canWrite(getApplicationContext());
                    if(permission) {
                        ContentResolver cResolver = getApplicationContext().getContentResolver();
                        try {
                            Settings.System.putString(cResolver,"BackViewVolume", backviewVolume);
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            Intent intentg = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intentg.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                            intentg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentg);
                            ToastUtil.showLongToast(getApplicationContext(), getApplicationContext().getString(R.string.notification_fcc_need_write_settings_permission));
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }catch (Exception e ) {
            e.printStackTrace();
        }
        // Turning the assistant volume option on opens the accessibility settings, shows a long
        // toast and stores false under gvoice_decrease_volume. Turning it off does nothing here.
        if (key.equalsIgnoreCase("ASSISTVOL_IS_ENABLED"))
        {
            boolean Device = sharedPreferences.getBoolean(key, false);
            if (Device) {
                try {
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    ToastUtil.showLongToastRes(getApplicationContext(),R.string.notification_fcc_need_to_recognize_voice_assistant);
                    boolean decreaseGoogleVoiceVolume = false;
                    editor.putBoolean("gvoice_decrease_volume",decreaseGoogleVoiceVolume);
                    editor.apply();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // When Launcher.instance2 is set, the launcher it refers to re-applies the orientation
        // lock immediately.
        if (key.equalsIgnoreCase("pref_lock_screen_orientation"))
        {
            if (Launcher.instance2 != null) {
                Launcher.instance2.get().applyOrientationLock2();
            }
        }
        if (key.equalsIgnoreCase("speed_warning_enabled"))
        {
            FCC_Service.speedWarningEnabled = sharedPreferences.getBoolean(key,false);
        }

        // The mute delay, 30 when absent, is copied into Launcher.cachedRouteHash, and the next
        // block clears Launcher.lastMapZoom for the keyboard colour key.
        if (key.equalsIgnoreCase("speed_warning_mute_delay")) {
            Launcher.cachedRouteHash = sharedPrefs.getInt("speed_warning_mute_delay", 30);
        }
        if (key.equalsIgnoreCase("keyboard_selection_color")) {
            Launcher.lastMapZoom = null;
        }


        // Both forced-control fields are set to null rather than given the new value.
        if (key.equalsIgnoreCase("forced_android_volume_control")) {
            AppUtils.forcedAndroidVolumeControl = null;
        }
        if (key.equalsIgnoreCase("forced_android_brightness_control")) {
            AppUtils.forcedAndroidBrightnessControl = null;
        }

        // Locked calls lockWorkspace on the live launcher and unlocked calls onAccessoryOff. With
        // no launcher instance, the value is only stored.
        if (key.equalsIgnoreCase("workspace_locked"))
        {
            boolean mlocked = sharedPreferences.getBoolean(key, false);
            Launcher lockLauncher = Launcher.instance2 != null ? Launcher.instance2.get() : null;
            if (lockLauncher != null) {
                if (mlocked)
                {
                    lockLauncher.lockWorkspace();
                } else {
                    lockLauncher.onAccessoryOff();
                }
            }
        }

        if (key.equalsIgnoreCase("speed_warning_request_focus"))
        {
            // Unlike the other speed-warning booleans here, speed_warning_request_focus defaults
            // to true when absent.
            FCC_Service.speedWarningRequestFocus = sharedPreferences.getBoolean(key,true);
        }

        // speed_warning_sound is handled twice: this block clears FCC_Service.speedWarningSound,
        // and the speed-warning block further down reloads the whole configuration.
        if (key.equalsIgnoreCase("speed_warning_sound"))
        {
            FCC_Service.speedWarningSound = null;

        }

        // The time-notification preview near the end of this method formats with this flag.
        if (key.equalsIgnoreCase("twelve_hour_format"))
        {
            FCC_Service.twelveHourFormat = sharedPreferences.getBoolean(key,false);
        }

        // Any one of the eight autoscale keys clears all eight cached FCC_Service fields, so the
        // group is always reset together.
        if (key.equalsIgnoreCase("autoscale_speed1") ||
                key.equalsIgnoreCase("autoscale_speed2") ||
                key.equalsIgnoreCase("autoscale_speed3") ||
                key.equalsIgnoreCase("autoscale_speed4") ||
                key.equalsIgnoreCase("autoscale_speedlimit_scale_1") ||
                key.equalsIgnoreCase("autoscale_speedlimit_scale_2") ||
                key.equalsIgnoreCase("autoscale_speedlimit_scale_3") ||
                key.equalsIgnoreCase("autoscale_speedlimit_scale_4")
        )
        {

            FCC_Service.autoscaleSpeed1 = null;
            FCC_Service.autoscaleSpeed2 = null;
            FCC_Service.autoscaleSpeed3 = null;
            FCC_Service.autoscaleSpeed4 = null;
            FCC_Service.autoscaleSpeedlimitScale1 = null;
            FCC_Service.autoscaleSpeedlimitScale2 = null;
            FCC_Service.autoscaleSpeedlimitScale3 = null;
            FCC_Service.autoscaleSpeedlimitScale4 = null;

        }

        // hotseat_style also matches the device-profile broadcast block further down, so it sends
        // SET_DEVICE_PROFILE as well.
        if (key.equalsIgnoreCase("hotseat_style"))
        {
            Log.i("SettingsActivity","hotseat_style HAS CHANGED = " + key);
            AppUtils.applyLauncherChanges(this);
            FCC_Service.launcherRestartRequired = true;
        }

        // The icon pack is reloaded into memory at once, and a launcher restart is still flagged.
        if (key.equalsIgnoreCase("selected_iconpack") || key.equalsIgnoreCase("apply_iconpack_style_to_not_found_apps")) {
            Log.i("SettingsActivity","IconPack was changed => REAPPLY");
            AppUtils.reloadIconPack(getApplicationContext());
            FCC_Service.launcherRestartRequired = true;
        }
        // Any of these speed-warning keys makes FCC_Service reload the whole speed-warning
        // configuration from the application context.
        if (key.equalsIgnoreCase("speed_warning_sound") || key.equalsIgnoreCase("speed_warning_sound_name")
                || key.equalsIgnoreCase("speed_warning_looped") || key.equalsIgnoreCase("color_speedlimit_delta")
                || key.equalsIgnoreCase("speed_warning_loop_delay") || key.equalsIgnoreCase("speed_warning_use_percentage")
                || key.equalsIgnoreCase("speed_warning_volume"))
        {
            FCC_Service.reloadSpeedWarningSettings(getApplicationContext());

        }

        if (key.equalsIgnoreCase("custom_allapps_per_row"))
        {
            Log.i("SettingsActivity","custom_allapps_per_row HAS CHANGED = " + key);
            // The stored string must parse as an integer; an absent key gives 0.
            FCC_Service.allappsPerRow = Integer.parseInt(sharedPreferences.getString(key, "0"));
            AppUtils.applyLauncherChanges(this);
        }

        if (key.equalsIgnoreCase("notification_time_update_period")) {
            FCC_Service.notificationTimestamp = null;
        }
        if (key.equalsIgnoreCase("notification_distance_update_period")) {
            FCC_Service.notificationDistance = null;
        }
        if (key.equalsIgnoreCase("notif_music_show_albumart")) {
            FCC_Service.notificationMusicAlbumart = null;
        }
        if (key.equalsIgnoreCase("notif_time_enabled")) {
            FCC_Service.notificationTimestampEnabled = null;
        }
        // Rows, and columns below, follow one pattern: parse the string (0 when absent), store it
        // in FCC_Service, flag a restart and apply launcher changes.
        if (key.equalsIgnoreCase("custom_main_screen_rows"))
        {
            Log.i("SettingsActivity","custom_main_screen_rows HAS CHANGED = " + key);
            FCC_Service.mainScreenRows = Integer.parseInt(sharedPreferences.getString(key, "0"));
            FCC_Service.launcherRestartRequired = true;
            AppUtils.applyLauncherChanges(this);
        }
        if (key.equalsIgnoreCase("custom_main_screen_cols"))
        {
            Log.i("SettingsActivity","custom_main_screen_cols HAS CHANGED = " + key);
            FCC_Service.mainScreenCols = Integer.parseInt(sharedPreferences.getString(key, "0"));
            FCC_Service.launcherRestartRequired = true;
            AppUtils.applyLauncherChanges(this);
        }
        // A font change only flags a restart and applies launcher changes. Whether this activity
        // uses the custom font is decided separately in attachBaseContext.
        if (key.equalsIgnoreCase("preference_font_face"))
        {
            Log.i("SettingsActivity","preference_font_face HAS CHANGED = " + key);
            FCC_Service.launcherRestartRequired = true;
            AppUtils.applyLauncherChanges(this);
        }
        if (key.equalsIgnoreCase("isFlyAudioDevice"))
        {
            Log.i("SettingsActivity","isFlyAudioDevice HAS CHANGED = " + key);
            // FCC_Service.loadSettings runs first, so FCC_Service.deviceType below already holds
            // the new type.
            FCC_Service.loadSettings(this);

            // The components enabled or disabled here follow the same test as the branch that
            // calls applyFlyAudioDeviceSettings: enabled only for type 1.
            if (FCC_Service.deviceType != 1) {
                AppUtils.disableFlyAudioComponents(getApplicationContext());
            }
            else {
                AppUtils.enableFlyAudioComponents(getApplicationContext());
            }
           // Each known type runs its own AppUtils apply method, and types 3 to 6 also flag a
           // launcher restart. Any other value applies nothing.
           switch (FCC_Service.deviceType) {
                case 1:
                    AppUtils.applyFlyAudioDeviceSettings(getApplicationContext());
                    break;
                case 2:
                    AppUtils.applyMtcDeviceSettings(getApplicationContext());
                    break;
                case 3:
                    AppUtils.applyRockchipDeviceSettings(getApplicationContext());
                    FCC_Service.launcherRestartRequired = true;
                    break;
               case 4:
                   AppUtils.applyDeviceType4Settings(getApplicationContext());
                   FCC_Service.launcherRestartRequired = true;
                   break;
               case 5:
                   AppUtils.applyDeviceType5Settings(getApplicationContext());
                   FCC_Service.launcherRestartRequired = true;
                   break;
               case 6:
                   AppUtils.applyDeviceType6Settings(getApplicationContext());
                   FCC_Service.launcherRestartRequired = true;
                   break;

            }

            // The activity restarts itself with its own intent and no animation, so the fragments
            // are rebuilt and prune entries by the new type. overridePendingTransition(0, 0) is
            // called both before and after finish to suppress the closing and the opening
            // transition.
            Intent intent = getIntent();
            overridePendingTransition (0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition (0, 0);
            startActivity(intent);
        }
        if (key.equalsIgnoreCase("default_screen"))
        {
            Log.i("SettingsActivity","default_screen HAS CHANGED = " + key);
            // Defaults to 1 when absent and goes straight into the static Workspace.defaultScreen.
            Workspace.defaultScreen = Integer.parseInt(sharedPreferences.getString(key, "1"));
            AppUtils.applyLauncherChanges(this);
        }
        //изменение векторных настроек
        if (key.equalsIgnoreCase("enable_vector_skins"))
        {

           FCC_Service.launcherRestartRequired = true;
        }
        // These layout keys send SET_DEVICE_PROFILE, and the next block also flags a restart for
        // the status bar and side panel toggles.
        if (key.equalsIgnoreCase("hide_left_panel")
                || key.equalsIgnoreCase("hide_right_panel")
                || key.equalsIgnoreCase("hide_page_indicator")
                || key.equalsIgnoreCase("leftpanel_bg_color")
                || key.equalsIgnoreCase("leftpanel_alpha")
                || key.equalsIgnoreCase("leftpanel_rounded_corners")
                || key.equalsIgnoreCase("round_all_corners")
                || key.equalsIgnoreCase("leftpanel_textsize")
                || key.equalsIgnoreCase("leftpanel_size")
                || key.equalsIgnoreCase("hide_statusbar")
                || key.equalsIgnoreCase("hotseat_style"))
        {
            Log.i("SettingsActivity","Key HAS CHANGED = " + key);
            sendBroadcast(new Intent("ru.norrirel.flycontrolcenter.SET_DEVICE_PROFILE"));
        }

        if (key.equalsIgnoreCase("hide_statusbar") || key.equalsIgnoreCase("hide_left_panel") || key.equalsIgnoreCase("hide_right_panel"))
        {
            FCC_Service.launcherRestartRequired = true;
        }

        // This key, widget_padding and speedometer_show further down only flag a launcher restart.
        if (key.equalsIgnoreCase("leftpanel_number_of_apps"))
        {
            FCC_Service.launcherRestartRequired = true;
        }

        if (key.equalsIgnoreCase("enable_widget_right_corner_settings"))
        {
            Log.i("SettingsActivity","Key HAS CHANGED = " + key);
            // Launcher changes are applied before the widget corner settings are updated.
            AppUtils.applyLauncherChanges(this);
            AppUtils.updateWidgetCornerSettings(getApplicationContext());
        }
        // Only the exact keys single_click_action and double_click_action restart the activity.
        // Per-button keys such as single_click_action_button1 do not match here and reach only the
        // wheel refresh block below.
        if (key.equalsIgnoreCase("single_click_action")
                || key.equalsIgnoreCase("double_click_action")
                )
        {
            Intent intent = getIntent();
            overridePendingTransition (0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition (0, 0);
            startActivity(intent);
        }

        if (key.equalsIgnoreCase("screensaver_screen") || key.equalsIgnoreCase("screensaver_screen_page") || key.equalsIgnoreCase("screensaver_screenid")
                || key.equalsIgnoreCase("autoreturn_to_screensaver_screen") || key.equalsIgnoreCase("autoreturn_to_screensaver_time")
                || key.equalsIgnoreCase("autoreturn_to_screensaver_in_the_dark"))
        {
            Launcher mmLauncher = Launcher.instance2 != null ? Launcher.instance2.get() : null;
            if(mmLauncher != null) {
                Workspace mWorkspace = mmLauncher.workspace;
                if(mWorkspace != null) {
                    // The page string (default -1) is converted to a screen id by the live
                    // workspace. Example: page 2 mapping to id 7 stores 7 in
                    // Workspace.screensaverScreenId and 2 in screensaverScreenPage, then writes
                    // "7" under screensaver_screenid. An id of -1 skips all of this, and the cast
                    // to int truncates the returned id.
                    int newScreenId = (int)mWorkspace.getScreenIdForPageIndex(Integer.parseInt(sharedPrefs.getString("screensaver_screen_page", "-1")));
                    if (newScreenId != -1) {

                        try {
                            Workspace.screensaverScreenId = newScreenId;
                            Workspace.screensaverScreenPage = Integer.parseInt(sharedPrefs.getString("screensaver_screen_page", "-1"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // screensaver_screenid is one of the watched keys. When the stored id
                        // changes, this write runs the listener again, which repeats the lookup
                        // with the same page and reaches the same id.
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("screensaver_screenid", String.valueOf(newScreenId));
                        editor.apply();
                    }
                }
            }
            // The three auto-return fields are reread from sharedPrefs whichever key of this group
            // changed, with defaults false, 10 and false. A type mismatch is logged and leaves the
            // later fields unchanged.
            try {
                Workspace.autoreturnToScreensaver = sharedPrefs.getBoolean("autoreturn_to_screensaver_screen", false);
                Workspace.autoreturnToScreensaverTime = sharedPrefs.getInt("autoreturn_to_screensaver_time", 10);
                Workspace.autoreturnToScreensaverInTheDark = sharedPrefs.getBoolean("autoreturn_to_screensaver_in_the_dark", false);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        if (key.equalsIgnoreCase("switch_screen_off") || key.equalsIgnoreCase("switch_screen_off_in_the_dark") || key.equalsIgnoreCase("switch_screen_off_time"))
        {
            // The screen-off fields are reread the same way, with defaults false, false and 10.
            try {
                Workspace.switchScreenOff = sharedPrefs.getBoolean("switch_screen_off", false);
                Workspace.switchScreenOffInTheDark = sharedPrefs.getBoolean("switch_screen_off_in_the_dark", false);
                Workspace.switchScreenOffTime = sharedPrefs.getInt("switch_screen_off_time", 10);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        if (key.equalsIgnoreCase("widget_padding")) {
            FCC_Service.launcherRestartRequired = true;
        }
        // The initialized flag is cleared before the REINIT_BT_INTERFACE broadcast is sent.
        if (key.equalsIgnoreCase("mtc_bt_interface")) {
            Log.d("SettingsActivity","mtc_bt_interface changed => REINIT_BT_INTERFACE");
            FCC_Service.btInterfaceInitialized = false;
            Intent restartBluetooth = new Intent("ru.norrirel.flycontrolcenter.REINIT_BT_INTERFACE");
            sendBroadcast(restartBluetooth);

        }
        if (key.equalsIgnoreCase("mtc_type")) {
            Log.d("SettingsActivity","mtc_type changed");
            FCC_Service.btInterfaceInitialized = false;
            Intent restartBluetooth = new Intent("ru.norrirel.flycontrolcenter.REINIT_BT_INTERFACE");
            sendBroadcast(restartBluetooth);

            // After the same Bluetooth reset, the new type (3 when absent) is parsed for
            // MtcUtils.resetKeyCodes, and the activity restarts so the screens are rebuilt.
            int mtcType = Integer.parseInt(sharedPreferences.getString(key,"3"));
            MtcUtils.resetKeyCodes(getApplicationContext(), mtcType);

            Intent intent = getIntent();
            overridePendingTransition (0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition (0, 0);
            startActivity(intent);
        }
        // Any key containing wheel, single_click or double_click reloads every wheel and
        // click-action field at once. This also matches the per-player _wheel checkboxes and the
        // rockchip _custom keys.
        if (key.contains("wheel") || key.contains("single_click") || key.contains("double_click")) {

            FCC_Service.flyWheelButton1 = sharedPrefs.getString("fly_wheel_button1", "none");
            FCC_Service.flyWheelButton2 = sharedPrefs.getString("fly_wheel_button2", "none");
            FCC_Service.flyWheelButton3 = sharedPrefs.getString("fly_wheel_button3", "none");
            FCC_Service.flyWheelButton4 = sharedPrefs.getString("fly_wheel_button4", "none");


            FCC_Service.rockchipWheelButton1 = sharedPrefs.getString("rockchip_wheel_button1", "none");
            FCC_Service.rockchipWheelButton2 = sharedPrefs.getString("rockchip_wheel_button2", "none");
            FCC_Service.rockchipWheelButton3 = sharedPrefs.getString("rockchip_wheel_button3", "none");
            FCC_Service.rockchipWheelButton4 = sharedPrefs.getString("rockchip_wheel_button4", "none");
            // Key codes come from each rockchip button's choice through MtcUtils.getCustomKeyCode,
            // which also receives the button's key and sharedPrefs.
            FCC_Service.rockchipWheelKeyCode1 = MtcUtils.getCustomKeyCode(FCC_Service.rockchipWheelButton1,"rockchip_wheel_button1", sharedPrefs);
            FCC_Service.rockchipWheelKeyCode2 = MtcUtils.getCustomKeyCode(FCC_Service.rockchipWheelButton2,"rockchip_wheel_button2", sharedPrefs);
            FCC_Service.rockchipWheelKeyCode3 = MtcUtils.getCustomKeyCode(FCC_Service.rockchipWheelButton3,"rockchip_wheel_button3", sharedPrefs);
            FCC_Service.rockchipWheelKeyCode4 = MtcUtils.getCustomKeyCode(FCC_Service.rockchipWheelButton4,"rockchip_wheel_button4", sharedPrefs);

            // Unset click actions default to #none, while unset wheel buttons default to none
            // without the hash.
            FCC_Service.singleClickActionButton1 = sharedPrefs.getString("single_click_action_button1", "#none");
            FCC_Service.singleClickActionButton2 = sharedPrefs.getString("single_click_action_button2", "#none");
            FCC_Service.singleClickActionButton3 = sharedPrefs.getString("single_click_action_button3", "#none");
            FCC_Service.singleClickActionButton4 = sharedPrefs.getString("single_click_action_button4", "#none");

            FCC_Service.doubleClickActionButton1 = sharedPrefs.getString("double_click_action_button1", "#none");
            FCC_Service.doubleClickActionButton2 = sharedPrefs.getString("double_click_action_button2", "#none");
            FCC_Service.doubleClickActionButton3 = sharedPrefs.getString("double_click_action_button3", "#none");
            FCC_Service.doubleClickActionButton4 = sharedPrefs.getString("double_click_action_button4", "#none");
        }

        // Keys containing all_widgets_ are forwarded in an APPLY_TO_ALL_WIDGETS broadcast with the
        // key and an int value, followed by FCC_Service.updateAllWidgets.
        if (key.contains("all_widgets_")) {
            Log.d("MassiveUpdate","key = " + key);
            Intent intentAllWidgets = new Intent("ru.norrirel.flycontrolcenter.APPLY_TO_ALL_WIDGETS");
            intentAllWidgets.putExtra("key", key);
            int value = -1;
            // The value is read as a numeric string first and as an int second. A string "5" gives
            // 5. A stored int 7 makes getString throw ClassCastException, and getInt then returns
            // 7. A non-numeric string or a boolean fails both reads and leaves -1.
            try {
                value = Integer.parseInt(sharedPreferences.getString(key, "-1"));
            }
            catch (Exception e) {
                try {
                    value = sharedPreferences.getInt(key, -1);
                }
                catch (Exception e2) {

                }
            }
            intentAllWidgets.putExtra("value", value);

            sendBroadcast(intentAllWidgets);
            FCC_Service.updateAllWidgets(getApplicationContext());
        }


        if (key.equalsIgnoreCase("speedometer_show")) {
            FCC_Service.launcherRestartRequired = true;
        }

        if (key.equalsIgnoreCase("leftpanel_bg_color")) {
            AppUtils.applyLauncherChanges(this);
        }

        // A rockchip wheel list whose new value contains custom opens ButtonDetectionMTC with the
        // key as the button extra. The system fragment's onResume later shows the _custom name
        // when the value is mtc_custom_button.
        if  ((key.equalsIgnoreCase("rockchip_wheel_button1")  || key.equalsIgnoreCase("rockchip_wheel_button2")  || key.equalsIgnoreCase("rockchip_wheel_button3")  || key.equalsIgnoreCase("rockchip_wheel_button4") ) && sharedPreferences.getString(key, "").contains("custom")) {
            Intent buttonDetection = new Intent(SettingsActivityOld.this, ButtonDetectionMTC.class);
            buttonDetection.putExtra("button", key);
            startActivity(buttonDetection);
        }
        if (key.equalsIgnoreCase("notification_large") || key.equalsIgnoreCase("notification_rounded") || key.equalsIgnoreCase("notification_top")
            || key.equalsIgnoreCase("music_notification_bg_color") || key.equalsIgnoreCase("music_notification_text_color") ) {

        }
        if (key.equalsIgnoreCase("notification_delay")) {

        }

        // Starts AchievementNotificationService with the current distance whenever one of these
        // three keys changes. Kilometres: 12500 m gives (int)12.5 = 12. Miles: (int)(12500 ×
        // 0.621371) = 7767, then integer division by 1000 gives 7. Both branches assign message,
        // so the null check always passes.
        if (key.equalsIgnoreCase("distance_notification_delay") || key.equalsIgnoreCase("distance_notification_bg_color") || key.equalsIgnoreCase("distance_notification_text_color") ) {
            String message = null;
            if(!FCC_Service.useMiles) {
                message = String.valueOf((int)(FCC_Service.distanceMeters/1000.0f));
            }
            else {
                message = String.valueOf((int)(FCC_Service.distanceMeters*0.621371)/1000);
            }
            if(message != null) {
                Intent distanceNotification = new Intent(getApplicationContext(), AchievementNotificationService.class);
                distanceNotification.setAction("ru.norrirel.flycontrolcenter.ACTION_SHOW_DISTANCE_NOTIFICATION");
                distanceNotification.putExtra("distance", message);
                AppUtils.startServiceCompat(getApplicationContext(), distanceNotification);
            }
        }

        if (key.equalsIgnoreCase("time_notification_delay") || key.equalsIgnoreCase("time_notification_bg_color") || key.equalsIgnoreCase("time_notification_text_color") ) {
            String message = null;
            SimpleDateFormat mFormat;
            // Example: at 15:07 the twelve-hour pattern sends 03:07 and the other sends 15:07;
            // neither pattern includes an AM/PM marker.
            if(FCC_Service.twelveHourFormat) {
                mFormat = new SimpleDateFormat("hh:mm");
            }
            else {
                mFormat = new SimpleDateFormat("HH:mm");
            }
            message = mFormat.format(new Date());
            Intent distanceNotification = new Intent(getApplicationContext(), AchievementNotificationService.class);
            distanceNotification.setAction("ru.norrirel.flycontrolcenter.ACTION_SHOW_TIME_NOTIFICATION");
            distanceNotification.putExtra("time", message);
            AppUtils.startServiceCompat(getApplicationContext(), distanceNotification);
        }

        if (key.equalsIgnoreCase("auto_brightness_rockchip")) {
            boolean autoBrightness = false;
            try {
                autoBrightness = sharedPreferences.getBoolean(key, false);
            }
            catch (Exception e) {

            }
            // A failed read leaves false. The value goes into FCC_Service.autoBrightness before
            // anything else, and the display fragment reads that field to set this checkbox.
            FCC_Service.autoBrightness = autoBrightness;
            if (autoBrightness) {
                Log.d("SettingsActivity","Set auto brightness from settings");
                // Without write permission on API 23 and above outside deviceType 3, the
                // permission screen opens, but the sensor-based brightness below is still
                // attempted.
                if(Build.VERSION.SDK_INT >= 23 && FCC_Service.deviceType != 3) {
                    boolean permission = Settings.System.canWrite(getApplicationContext());
                    if(!permission) {
                        try {
                            Intent intentg = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intentg.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                            intentg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intentg);
                            ToastUtil.showLongToast(getApplicationContext(), getApplicationContext().getString(R.string.notification_fcc_need_write_settings_permission));
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                int sensorValue = AppUtils.getLightSensorValue(getApplicationContext());
                // A light reading of 0 or less applies nothing now.
                if(sensorValue > 0) {
                    AppUtils.applyAutoBrightness(getApplicationContext(), sensorValue);
                }
            }
            else {
                Log.d("SettingsActivity","Set maximum brightness from settings");
                // Turning auto brightness off sets type 3 in three places: the widget's static
                // field, AppUtils.setBrightnessType and the FCC_Service state notification.
                BrightnessWidget.lastBrightnessType = 3;
                AppUtils.setBrightnessType(this, 3);
                FCC_Service.notifyBrightnessState(getApplicationContext(), 3);
            }
        }

    }
}
