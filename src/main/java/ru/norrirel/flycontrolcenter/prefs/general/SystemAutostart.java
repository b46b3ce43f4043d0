package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

public class SystemAutostart extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.system_autostart, rootKey);


        // install_fcc_starter depends on type 1 and rockchip_autostart on type 2; any other type
        // passes false for both.
        if (FCC_Service.screenState != 1){
            findPreference("install_fcc_starter").setVisible(false);
        }

        if (FCC_Service.screenState != 2){
            findPreference("rockchip_autostart").setVisible(false);
        }
    }
}
