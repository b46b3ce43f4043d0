/*
 * Loads the advanced system screen and hides entries by FCC_Service.screenState. The two MTC
 * entries stay only for state 2, and show_custom_mtk_apps stays only for state 6. Any other state,
 * 1 for example, hides all three.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

public class SystemAdvanced extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.system_advanced, rootKey);


        if (FCC_Service.screenState != 2){
            findPreference("mtc_bt_interface").setVisible(false);
            findPreference("mtc_type").setVisible(false);
        }

        if (FCC_Service.screenState != 6) {
            findPreference("show_custom_mtk_apps").setVisible(false);
        }
    }
}
