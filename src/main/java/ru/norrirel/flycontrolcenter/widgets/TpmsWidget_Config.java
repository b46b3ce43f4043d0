package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;

public class TpmsWidget_Config extends FccWidgetConfig {

    @Override
    public void setupConfigViews() {
        initTpmsOptions();
        setExtraOptionVisible(false);
        setOptionsVisibility(true, false, true, true, true);
        setAspectRatio(0);
        loadSettings();
        SharedPreferences prefs = getSharedPreferences(
                "widget_pref", Context.MODE_PRIVATE);
        // Default on-click app is read from this widget's own key, falling back to "#none" when
        // never stored.
        setDefaultAppOnClick(prefs.getString("widget_default_app_on_click_" + widgetId,
                "#none"));
        setSectionsVisible(true, true, false);
    }

}
