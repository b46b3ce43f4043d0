/*
 * Builds the compass widget's configuration screen by adding compass, text, style, additional and
 * general widget preference sections in that order.
 */
package ru.norrirel.flycontrolcenter.widgets;

public class Compass_Config extends FccWidgetConfig {

    @Override
    public void setupPreferences() {
        showCompassSettings();
        showTextSettings(true, true, false, true, true);
        addPreferencesStyle();
        showAdditionalSettings( true,  false,  false);
        showWidgetSettings();
    }
}
