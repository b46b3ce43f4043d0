/*
 * Shows the massive-style display sub-screen opened from DisplayAdvanced. It is built entirely
 * from the display_advanced_massive_style resource, with no changes in code.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.R;

public class DisplayAdvancedMassiveStyle extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.display_advanced_massive_style, rootKey);
    }
}
