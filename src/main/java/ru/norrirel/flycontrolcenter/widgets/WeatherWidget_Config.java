/*
 * Builds the weather widget's settings screen from the widget, analog clock, compact text,
 * background, style and additional settings preference groups.
 */
package ru.norrirel.flycontrolcenter.widgets;

public class WeatherWidget_Config extends FccWidgetConfig {
    @Override
    public void setupPreferences() {
        showWidgetSettings();
        showAnalogClock();

        showTextSettingsCompact(true, false, false, true);
        addPreferencesBackground(0);

        addPreferencesStyle();

        showAdditionalSettings(false, false, true);
    }
}
