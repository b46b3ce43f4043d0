/*
 * Loads the voice-assistant sound sub-screen linked from SoundGeneral. It passes the
 * ASSISTVOL_PAUSE_PLAYER key to SettingsActivity.markPremium after the layout is inflated.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.SettingsActivity;

public class SoundGvoice extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.sound_gvoice, rootKey);

        SettingsActivity.markPremium(this, "ASSISTVOL_PAUSE_PLAYER");
    }
}
