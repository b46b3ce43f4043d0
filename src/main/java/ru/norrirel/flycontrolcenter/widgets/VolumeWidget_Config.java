/*
 * Builds the volume widget's settings screen from the volume, compact text, background and style
 * preference groups.
 */
package ru.norrirel.flycontrolcenter.widgets;

public class VolumeWidget_Config extends FccWidgetConfig {
    @Override
    public void setupPreferences() {
        showVolumeSettings();

        showTextSettingsCompact(false, false, false, true);
        addPreferencesBackground(0);

        addPreferencesStyle();
    }
}
