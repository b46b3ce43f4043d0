/*
 * Builds the combined trip widget settings: the trip and reset sections, a tap action preset to
 * "#reset_trip", then icon, text, background, additional and style sections.
 */
package ru.norrirel.flycontrolcenter.widgets;

public class TripCombined_Config extends FccWidgetConfig {

    @Override
    public void setupPreferences() {
        showTripSettings1();
        showTripSettings2();
        showTripSettings3();
        showTripSettings3D();
        showTripSettings3L();
        showTripResetSettings();
        showOnClickSettings("#reset_trip");
        showIconSettings(false);
        showTextSettings(false, false, true, false, false);
        addPreferencesBackground(0);
        showAdditionalSettings(true, true, false);
        addPreferencesStyle();
    }
}
