/*
 * Builds the speedometer widget's configuration screen. It adds widget, speed, icon, text,
 * background and style sections, then a text-source section, then additional settings.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.SharedPreferences;

public class DigitalSpeedometer_Config extends FccWidgetConfig {

    @Override
    public void setupPreferences() {
        showWidgetSettings();
        showSpeedWidgetSettings();
        showIconSettings(true);
        showTextSettings(true, false, true, true, true);
        addPreferencesBackground(0);
        addPreferencesStyle();

        SharedPreferences pref = getSharedPreferences("widget_pref", MODE_PRIVATE);
        // The key carries the widget id, so each placed widget keeps its own on-click app. A
        // missing value defaults to #none before it is passed to showTextSourceSettings.
        String appOnClickKey = "widget_default_app_on_click_" + widgetId;
        String appOnClickValue = pref.getString(appOnClickKey,"#none");

        showTextSourceSettings(appOnClickValue);
        showAdditionalSettings(true,  false,  false);
    }
}
