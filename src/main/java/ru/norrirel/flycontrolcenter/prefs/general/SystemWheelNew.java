/*
 * Inflates the new-wheel preference screen from its XML resource unchanged, with no further
 * adjustment or listeners added in code.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.R;

public class SystemWheelNew extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.new_wheel_preferences, rootKey);
    }
}
