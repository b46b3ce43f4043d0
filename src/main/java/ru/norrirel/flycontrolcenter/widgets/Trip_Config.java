/*
 * Builds the trip widget settings screen. It shows widget, reset, icon, text, background and style
 * sections, then a text source section and all three additional options.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;

public class Trip_Config extends FccWidgetConfig {

    @Override
    public void setupPreferences() {
        showWidgetSettings();
        showTripResetSettings();
        showIconSettings(true);
        showTextSettings(true, false, true, true, true);
        addPreferencesBackground(0);
        addPreferencesStyle();
        SharedPreferences prefs = getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE);
        // Starts the text source from this widget's stored tap action, or "#none" when none is
        // stored.
        showTextSourceSettings(prefs.getString("widget_default_app_on_click_" + widgetId,
                "#none"));
        showAdditionalSettings(true, true, true);
    }

}
