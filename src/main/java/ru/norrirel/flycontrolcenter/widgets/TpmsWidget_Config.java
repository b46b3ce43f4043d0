/*
 * Builds the settings screen for TpmsWidget from the base class's sections, in the order called.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;

public class TpmsWidget_Config extends FccWidgetConfig {

    @Override
    public void setupPreferences() {
        showTpmsSettings();
        showIconSettings(false);
        showTextSettings(true, false, true, true, true);
        addPreferencesBackground(0);
        addPreferencesStyle();
        SharedPreferences prefs = getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE);
        // The text source section starts from this widget's stored
        // "widget_default_app_on_click_<id>" value, or "#none" when nothing is stored.
        showTextSourceSettings(prefs.getString("widget_default_app_on_click_" + widgetId,
                "#none"));
        showAdditionalSettings(true, true, false);
    }

}
