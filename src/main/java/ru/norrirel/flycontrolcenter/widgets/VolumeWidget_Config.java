package ru.norrirel.flycontrolcenter.widgets;

public class VolumeWidget_Config extends FccWidgetConfig {
    @Override
    public void applyDefaultSettings() {
        // Reset comes first, so the flags and alignment set below are not overwritten.
        resetPreferences();

        setToggleFlags(false, false, false, true);
        setAlignment(0);

        saveSettings();
    }
}
