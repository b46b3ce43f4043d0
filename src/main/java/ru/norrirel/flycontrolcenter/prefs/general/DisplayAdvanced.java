/*
 * Builds the advanced display screen. It links two entries to the massive-style and left-panel
 * sub-screens. It hides entries that do not apply to the current FCC_Service.screenState, or when
 * TouchUtils.supportsVectorSkins is false, then passes three keys to SettingsActivity.markPremium.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.android.fcclauncher.TouchUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.SettingsActivity;

public class DisplayAdvanced extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.display_advanced, rootKey);

        // Linking has its own try, so a missing key here does not stop the visibility steps below.
        // Those steps are outside any try and call setVisible on the findPreference result
        // directly.
        try {
            findPreference("display_massive_style").setFragment(DisplayAdvancedMassiveStyle.class.getName());
            findPreference("display_left_panel").setFragment(DisplayAdvancedLeftPanel.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only screenState 1 skips these calls; every other type passes false for both OSD
        // entries.
        if (FCC_Service.screenState != 1){
            findPreference("hide_osd").setVisible(false);
            findPreference("hide_osd_ms").setVisible(false);
        }
        // The rockchip title entries stay visible only for screenState 2. Any other value, 1
        // included, hides both.
        if (FCC_Service.screenState != 2){
            findPreference("hide_launcher_title_rockchip").setVisible(false);
            findPreference("hide_other_apps_title_rockchip").setVisible(false);
        }

        if (!TouchUtils.supportsVectorSkins){
            findPreference("enable_vector_skins").setVisible(false);
        }

        SettingsActivity.markPremium(this, "preference_font_face");
        SettingsActivity.markPremium(this, "custom_allapps_per_row");
        SettingsActivity.markPremium(this, "hide_page_indicator");
    }
}
