package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;

public class PageWidget_Config extends FccWidgetConfig {

    @Override
    public void setupPreferences() {
        addPreferencesGeneral();
        // The page section starts from this widget's stored click action in "widget_pref", or
        // "#none".
        addPreferencesPage(getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE).
                getString("widget_default_app_on_click_" + appWidgetId, "#none"));
        addPreferencesIcon(true);
        addPreferencesBackground(0);
        addPreferencesStyle();
        addPreferencesLayout(true, true, true);
    }
}
