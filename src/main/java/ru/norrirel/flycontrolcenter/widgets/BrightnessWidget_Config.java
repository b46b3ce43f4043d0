/*
 * Builds the brightness widget's settings screen: the general widget settings, then the brightness
 * step settings, then the background preferences called with 0.
 */
package ru.norrirel.flycontrolcenter.widgets;

public class BrightnessWidget_Config extends FccWidgetConfig
{
    @Override
    public void setupPreferences()
    {
        this.showWidgetSettings();
        this.showBrightnessSettings();
        this.addPreferencesBackground(0);
    }
}
