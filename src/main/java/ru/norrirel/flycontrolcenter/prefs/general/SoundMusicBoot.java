/*
 * Loads the sound_music_boot sub-screen, which SoundGeneral links to. It passes its three
 * autostart keys, autostart_last_player, autostart_last_player_even_if_on_pause and
 * autostart_restore_volume, to SettingsActivity.markPremium.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.SettingsActivity;

public class SoundMusicBoot extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.sound_music_boot, rootKey);

        SettingsActivity.markPremium(this, "autostart_last_player");
        SettingsActivity.markPremium(this, "autostart_last_player_even_if_on_pause");
        SettingsActivity.markPremium(this, "autostart_restore_volume");
    }
}
