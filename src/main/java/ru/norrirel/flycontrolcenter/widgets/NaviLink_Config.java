/*
 * Settings screen for NaviLink: compact widget and text sections, a background section and widget
 * style settings.
 */
package ru.norrirel.flycontrolcenter.widgets;

public class NaviLink_Config extends FccWidgetConfig {

    @Override
    public void setupPreferences() {

        showWidgetSettings2();
        showTextSettingsCompact(false, false, false, true);
        addPreferencesBackground(0);
        showWidgetStyleSettings();
    }

}
