/*
 * Loads the speed-limit sound sub-screen linked from SoundGeneral. It passes the
 * speed_warning_enabled key to SettingsActivity.markPremium once the layout is in place.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.SettingsActivity;

public class SoundSpeedLimit extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.sound_speed_limit, rootKey);

        SettingsActivity.markPremium(this, "speed_warning_enabled");
    }
}
