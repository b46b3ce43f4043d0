package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Build;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.R;

public class SystemGeneral extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.system_general, rootKey);

        // One try covers all five lookups; a throw skips the rest of the list but not the SDK
        // check below.
        try {
            findPreference("system_backup_camera").Q0(String.valueOf(SystemBackupCamera.class));
            findPreference("system_gestures").Q0(String.valueOf(SystemGestures.class));
            findPreference("system_wheel_general").Q0(String.valueOf(SystemWheelGeneral.class));
            findPreference("system_autostart").Q0(String.valueOf(SystemAutostart.class));
            findPreference("system_advanced").Q0(String.valueOf(SystemAdvanced.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Versions before Android 10 (API 29, Q) pass false for launcher_split_screen_mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            findPreference("launcher_split_screen_mode").h1(false);
        }
    }
}
