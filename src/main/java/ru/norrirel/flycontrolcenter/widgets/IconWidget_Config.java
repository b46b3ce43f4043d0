/*
 * Marks the icon widget as configurable and builds its settings screen from icon, compact text,
 * background and general widget sections, in that order.
 */
package ru.norrirel.flycontrolcenter.widgets;

public class IconWidget_Config extends FccWidgetConfig
{
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public void setupPreferences()
    {
        showIconWidgetSettings();
        showTextSettingsCompact(false, false, true, true);
        addPreferencesBackground(0);
        showWidgetSettings();
    }
}
