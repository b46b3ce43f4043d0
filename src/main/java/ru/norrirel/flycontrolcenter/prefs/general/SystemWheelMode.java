/*
 * Shows the wheel-mode sub-screen linked from SystemWheelGeneral. It is built only from the
 * system_wheel_mode resource, with no changes in code.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.R;

public class SystemWheelMode extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.system_wheel_mode, rootKey);
    }
}
