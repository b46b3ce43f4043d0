package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.SettingsActivity;

public class SoundGeneral extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.sound_general, rootKey);

        // One try covers all five lookups. A throw skips the remaining ones in the list, but
        // markPremium below still runs.
        try{
            findPreference("sound_music_boot").Q0(String.valueOf(SoundMusicBoot.class));
            findPreference("sound_volume_boot").Q0(String.valueOf(SoundVolumeBoot.class));
            findPreference("sound_volume_on_speed").Q0(String.valueOf(SoundVolumeOnSpeed.class));
            findPreference("sound_speed_limit").Q0(String.valueOf(SoundSpeedLimit.class));
            findPreference("sound_gvoice").Q0(String.valueOf(SoundGvoice.class));
        } catch (Exception e){
            e.printStackTrace();
        }

        SettingsActivity.markPremium(this, "fm_station_names");
    }
}
