package ru.norrirel.flycontrolcenter.widgets;

import android.content.SharedPreferences;

public class BTWidget_Config extends FccWidgetConfig {

    public BTWidget_Config() {
    }

    /**
     * Views and preferences are set up before loadSettings runs. The saved click action for each
     * widget id falls back to "#none".
     */
    @Override
    public void applyDefaults() {
        initViews();
        initPreferences();
        setOptionsVisibility(true, false, true, true, true);
        setConfigMode(0);
        loadSettings();
        SharedPreferences sp = getSharedPreferences("widget_pref", 0);
        setAppOnClick(sp.getString("widget_default_app_on_click_" + widgetId,
                "#none"));
    }

}
