/*
 * Builds the system settings screen. It links five entries to their sub-screens: backup camera,
 * gestures, steering wheel, autostart and advanced. It hides launcher_split_screen_mode below API
 * 29, the level named Q.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Build;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.R;

public class SystemGeneral extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.system_general, rootKey);

        // One try covers all five links, so a missing key skips the links after it. The API check
        // below still runs.
        try {
            findPreference("system_backup_camera").setFragment(SystemBackupCamera.class.getName());
            findPreference("system_gestures").setFragment(SystemGestures.class.getName());
            findPreference("system_wheel_general").setFragment(SystemWheelGeneral.class.getName());
            findPreference("system_autostart").setFragment(SystemAutostart.class.getName());
            findPreference("system_advanced").setFragment(SystemAdvanced.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            findPreference("launcher_split_screen_mode").setVisible(false);
        }
    }
}
