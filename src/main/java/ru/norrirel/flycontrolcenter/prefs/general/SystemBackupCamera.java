/*
 * Builds the backup-camera screen. On creation it may send the user to the write-settings
 * permission screen. Only when FCC_Service.screenState is 2 does it read the current values and
 * show them in the three controls: the mirror flag from an MtcUtils audio parameter, and the ruler
 * flag and BackViewVolume from Settings.System. For any other state those controls are hidden. The
 * volume summary is set from the stored value at load and refreshed from each new value by a
 * change listener.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.util.MtcUtils;
import app.util.ToastUtil;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class SystemBackupCamera extends PreferenceFragmentCompat {

    /**
     * Sends the user to the system write-settings screen while the permission is missing, at most
     * three times across runs. The count is kept in shared preferences. Skipped below API 23 and
     * for screenState 3.
     */
    private static void requestWriteSettingsPermission(Context context) {
        // The counter is read and written through the application context, while the permission
        // check and startActivity use the passed context.
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        SharedPreferences.Editor editSettings = shared.edit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (FCC_Service.screenState != 3)) {
            try {
                if (!Settings.System.canWrite(context)) {
                    int attempts = shared.getInt("attempts_to_get_system_write_permission", 0);
                    // The count is stored before the screen opens. With nothing stored, the first
                    // three entries store 1, 2 and 3 and each launches the screen. The fourth
                    // finds 3 and does nothing, even if permission is still missing.
                    if (attempts < 3) {
                        attempts++;
                        try {
                            editSettings.putInt("attempts_to_get_system_write_permission", attempts);
                            editSettings.apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent appIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        appIntent.setData(Uri.parse("package:" + context.getPackageName()));
                        // NEW_TASK is added because the passed context is not required to be an
                        // Activity.
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(appIntent);

                        ToastUtil.showLongToast(context, context.getString(R.string.grant_system_write_permissions));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.system_backup_camera, rootKey);

        // backviewVolume is final because the change listener below refers to it.
        final SwitchPreference backViewMirror = (SwitchPreference) findPreference("backviewmirror_enable");
        SwitchPreference rearViewRuler = (SwitchPreference) findPreference("rear_view_ruler");
        final ListPreference backviewVolume = (ListPreference) findPreference("backview_volume");

        // This runs before the state check, so the prompt can appear for every screenState except
        // 3, which the helper skips.
        requestWriteSettingsPermission(getContext());

        if (FCC_Service.screenState == 2) {
            try {
                String backviewMirrorState = MtcUtils.getAudioParameter("cfg_mirror=");
                // Only the exact string "true" checks the switch. A null result throws in equals,
                // is caught, and leaves the switch as the layout set it.
                if (backviewMirrorState.equals("true")) {
                    backViewMirror.setChecked(true);
                } else {
                    backViewMirror.setChecked(false);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            try {
                // A missing setting reads as 0, which unchecks the ruler. Any nonzero value, such
                // as 1, checks it.
                int backviewRulerState = Settings.System.getInt(getContext().getContentResolver(), "RearViewRulerEN", 0);

                if (backviewRulerState == 0) {
                    rearViewRuler.setChecked(false);
                } else {
                    rearViewRuler.setChecked(true);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            try {
                String sensivity = Settings.System.getString(getContext().getContentResolver(), "BackViewVolume");
                // A missing setting is treated as "11", the no-sound case.
                if (sensivity == null) {
                    sensivity = "11";
                }
                // Mapping: "11" gives the no-sound text and "0" the default-volume text. Any other
                // value, for example "5", gives the additional-volume text followed by " -5".
                if (sensivity.equalsIgnoreCase("11")) {
                    backviewVolume.setSummary(getString(R.string.no_sound));
                } else if (sensivity.equalsIgnoreCase("0")) {
                    backviewVolume.setSummary(getString(R.string.default_volume));
                } else {
                    backviewVolume.setSummary(getString(R.string.additional_volume)
                            + " -" + sensivity);
                }
                backviewVolume.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The listener repeats the same mapping for the new value, matching
                        // case-insensitively. The key check keeps it tied to this one preference.
                        if (preference.getKey().equals("backview_volume")) {
                            String newVol = (String) newValue;
                            if (newVol.equalsIgnoreCase("11")) {
                                backviewVolume.setSummary(getString(R.string.no_sound));
                            } else if (newVol.equalsIgnoreCase("0")) {
                                backviewVolume.setSummary(getString(R.string.default_volume));
                            } else {
                                backviewVolume.setSummary(getString(R.string.additional_volume)
                                        + " -" + newVol);
                            }
                        }
                        // Returning true lets the preference store the new value after the summary
                        // is updated.
                        return true;
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // For any other screenState the three controls are hidden, and none of the stored
            // values are read.
            backViewMirror.setVisible(false);
            rearViewRuler.setVisible(false);
            backviewVolume.setVisible(false);
        }
    }
}
