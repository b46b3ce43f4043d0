/*
 * Builds the BT widget's settings screen from FccWidgetConfig sections in a fixed order. The
 * text-source section receives the widget's saved click action from "widget_pref", or "#none" when
 * it is unset.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.SharedPreferences;

public class BTWidget_Config extends FccWidgetConfig {

    public BTWidget_Config() {
    }

    @Override
    public void setupPreferences() {
        showWidgetSettings();
        showBrightnessExtraSettings();
        showTextSettings(true, false, true, true, true);
        addPreferencesBackground(0);
        addPreferencesStyle();
        SharedPreferences sp = getSharedPreferences("widget_pref", MODE_PRIVATE);
        // The key ends in widgetId. For example, widget 5 reads "widget_default_app_on_click_5".
        showTextSourceSettings(sp.getString("widget_default_app_on_click_" + widgetId,
                "#none"));
    }

}
