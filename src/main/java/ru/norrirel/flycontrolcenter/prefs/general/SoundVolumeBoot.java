/*
 * Shows the boot-volume sub-screen linked from SoundGeneral. It is built only from the
 * sound_volume_boot resource, with no changes in code.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.R;

public class SoundVolumeBoot extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.sound_volume_boot, rootKey);
    }
}
