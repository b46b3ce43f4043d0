/*
 * Loads the left-panel display sub-screen opened from DisplayAdvanced. It passes leftpanel_alpha
 * and the four leftpanel_custom_name keys, numbered 1 to 4, to SettingsActivity.markPremium after
 * setPreferencesFromResource has built the screen.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.SettingsActivity;

public class DisplayAdvancedLeftPanel extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.display_advanced_left_panel, rootKey);

        SettingsActivity.markPremium(this, "leftpanel_alpha");

        SettingsActivity.markPremium(this, "leftpanel_custom_name_1");
        SettingsActivity.markPremium(this, "leftpanel_custom_name_2");
        SettingsActivity.markPremium(this, "leftpanel_custom_name_3");
        SettingsActivity.markPremium(this, "leftpanel_custom_name_4");
    }
}
