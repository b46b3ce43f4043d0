package ru.norrirel.flycontrolcenter.widgets;

public class WeatherWidget_Config extends FccWidgetConfig {
    @Override
    public void applyDefaultSettings() {
        clearCachedValues();
        initDefaultValues();

        setToggleFlags(true, false, false, true);
        setAlignment(0);

        saveSettings();

        // Runs after saveSettings, so the saved values are stored before they are applied.
        applyNewSettings(false, false, true);
    }
}
