package ru.norrirel.flycontrolcenter.widgets;

public class WifiWidget_Config extends FccWidgetConfig {

    @Override
    public void setupDefaults() {
        setupLayout();
        setupPreviewFields();
        // Flags and position are set before setDefaultsLoaded marks the defaults complete.
        setDefaultFlags(true,false,true,true, true);
        setDefaultPosition(0);
        setDefaultsLoaded();
        // Per-widget click action from "widget_pref", or "#none" when none was saved.
        setDefaultAppOnClick(getSharedPreferences("widget_pref", 0).getString("widget_default_app_on_click_"+widgetId, "#none"));
    }

}
