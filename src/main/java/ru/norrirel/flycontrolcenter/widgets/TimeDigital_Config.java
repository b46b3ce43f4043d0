/*
 * Builds the clock widget settings screen: time, text, background and style sections, then a text
 * source section with no preset.
 */
package ru.norrirel.flycontrolcenter.widgets;

public class TimeDigital_Config extends FccWidgetConfig {

    @Override
    public void setupPreferences() {
        showTimeSettings();
        showTextSettings(true, true, false, true, true);
        addPreferencesBackground(0);
        addPreferencesStyle();
        showTextSourceSettings(null);
    }
}
