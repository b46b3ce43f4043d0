/*
 * Builds the Wi-Fi widget settings screen: widget, extra, text, background and style options, then
 * text-source options keyed on the saved click action, "#none" if unset.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;

public class WifiWidget_Config extends FccWidgetConfig {

    @Override
    public void setupPreferences() {
        showWidgetSettings();
        showExtraSettings();
        showTextSettings(true,false,true,true, true);
        addPreferencesBackground(0);
        addPreferencesStyle();
        showTextSourceSettings(getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getString("widget_default_app_on_click_"+widgetId, "#none"));
    }

}
