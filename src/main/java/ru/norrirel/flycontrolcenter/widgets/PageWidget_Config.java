/*
 * Settings screen for PageWidget: widget settings, then a label section keyed by the stored
 * default click action ("#none" when absent), then icon, background, style and additional
 * settings.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;

public class PageWidget_Config extends FccWidgetConfig {

    @Override
    public void setupPreferences() {
        showWidgetSettings();
        showLabelSettings(getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE).
                getString("widget_default_app_on_click_" + widgetId, "#none"));
        showIconSettings(true);
        addPreferencesBackground(0);
        addPreferencesStyle();
        showAdditionalSettings(true, true, true);
    }
}
