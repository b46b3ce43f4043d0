/*
 * Settings screen for ObdWidget: widget, behaviour, icon, text, background and style sections. It
 * ends with a text source section keyed by the widget's stored default click action, or "#none"
 * when absent.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;

public class ObdWidget_Config extends FccWidgetConfig {

    @Override
    public void setupPreferences() {
        showWidgetSettings();
        showWidgetBehaviourSettings();
        showIconSettings(true);
        showTextSettings(true, false, true, true, true);
        addPreferencesBackground(0);
        addPreferencesStyle();
        showTextSourceSettings(getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE).
                getString("widget_default_app_on_click_" + widgetId, "#none"));
    }

}
