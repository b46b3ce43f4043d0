/*
 * Builds the About settings screen from the about_general resource. When
 * Launcher.customArrowEnabled is set it retitles the premium_status entry. It then fills three
 * read-only summaries: the version from Launcher.lastMinimapValue, the SDK level with the name
 * from AppUtils.getApiName, and the device identity from Build.
 */
package ru.norrirel.flycontrolcenter.prefs.general;

import android.os.Build;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import app.util.AppUtils;

import com.android.fcclauncher.Launcher;

import ru.norrirel.flycontrolcenter.R;

public class AboutGeneral extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.about_general, rootKey);

        if (Launcher.customArrowEnabled){
            findPreference("premium_status").setTitle(R.string.premium_effects_2);
            findPreference("premium_status").setTitle(R.string.premium_effects_3);
        }

        // All three summaries share one try, so an exception at any step leaves the later
        // summaries unset; it is only printed. An example is a key missing from the layout, where
        // findPreference returns null.
        try {
            findPreference("version").setSummary(Launcher.lastMinimapValue);

            int api = Build.VERSION.SDK_INT;
            String apiName = AppUtils.getApiName(api);
            // For SDK_INT 29 this reads "API: 29", a newline, then "API name: " followed by
            // whatever getApiName returned for 29.
            findPreference("os_build").setSummary("API: " + String.valueOf(api) + "\nAPI name: " + apiName);

            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String device = Build.DEVICE;
            String board = Build.BOARD;
            findPreference("device_name").setSummary("Manufacturer: " + manufacturer + "\nModel: " + model
                    + "\nDevice: " + device + "\nBoard: " + board);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
