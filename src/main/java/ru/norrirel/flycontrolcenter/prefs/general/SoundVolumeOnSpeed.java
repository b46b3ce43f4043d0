/*
 * Loads the volume-on-speed sub-screen linked from SoundGeneral and hides its hide_osd entry
 * unless FCC_Service.screenState is 1. It then passes eight keys to SettingsActivity.markPremium:
 * speedlimit_1 to speedlimit_4, speedlimit_volchange_1, _3 and _4, and speeddelta.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.SettingsActivity;

public class SoundVolumeOnSpeed extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.sound_volume_on_speed, rootKey);

        // Same rule as in DisplayAdvanced: only screenState 1 skips this call.
        if (FCC_Service.screenState != 1){
            findPreference("hide_osd").setVisible(false);
        }

        // Marking happens after the visibility step, so it runs for every screenState.
        SettingsActivity.markPremium(this, "speedlimit_1");
        SettingsActivity.markPremium(this, "speedlimit_2");
        SettingsActivity.markPremium(this, "speedlimit_3");
        SettingsActivity.markPremium(this, "speedlimit_4");

        SettingsActivity.markPremium(this, "speedlimit_volchange_1");
        SettingsActivity.markPremium(this, "speedlimit_volchange_3");
        SettingsActivity.markPremium(this, "speedlimit_volchange_4");
        SettingsActivity.markPremium(this, "speeddelta");
    }
}
