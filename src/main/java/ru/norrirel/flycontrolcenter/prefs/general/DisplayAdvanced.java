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

        // If the first lookup throws, the second is skipped; the exception is printed and the rest
        // of the method still runs.
        try {
            findPreference("display_massive_style").Q0(String.valueOf(DisplayAdvancedMassiveStyle.class));
            findPreference("display_left_panel").Q0(String.valueOf(DisplayAdvancedLeftPanel.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only audioSourceType 1 skips these calls; every other type passes false for both OSD
        // entries.
        if (FCC_Service.audioSourceType != 1){
            findPreference("hide_osd").h1(false);
            findPreference("hide_osd_ms").h1(false);
        }
        // Likewise, the two rockchip title entries depend on type 2 alone.
        if (FCC_Service.audioSourceType != 2){
            findPreference("hide_launcher_title_rockchip").h1(false);
            findPreference("hide_other_apps_title_rockchip").h1(false);
        }

        if (!TouchUtils.supportsVectorSkins){
            findPreference("enable_vector_skins").h1(false);
        }

        // These three keys of display_advanced go through SettingsActivity.markPremium.
        SettingsActivity.markPremium(this, "preference_font_face");
        SettingsActivity.markPremium(this, "custom_allapps_per_row");
        SettingsActivity.markPremium(this, "hide_page_indicator");
    }
}
