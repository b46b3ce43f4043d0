/*
 * Builds the sound settings screen. It links five entries to their sub-screens: boot music, boot
 * volume, volume on speed, speed limit and voice assistant. It then passes fm_station_names to
 * SettingsActivity.markPremium.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.SettingsActivity;

public class SoundGeneral extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.sound_general, rootKey);

        // All five links share one try, so a missing key stops the links after it. The premium
        // marking below still runs.
        try{
            findPreference("sound_music_boot").setFragment(SoundMusicBoot.class.getName());
            findPreference("sound_volume_boot").setFragment(SoundVolumeBoot.class.getName());
            findPreference("sound_volume_on_speed").setFragment(SoundVolumeOnSpeed.class.getName());
            findPreference("sound_speed_limit").setFragment(SoundSpeedLimit.class.getName());
            findPreference("sound_gvoice").setFragment(SoundGvoice.class.getName());
        } catch (Exception e){
            e.printStackTrace();
        }

        SettingsActivity.markPremium(this, "fm_station_names");
    }
}
