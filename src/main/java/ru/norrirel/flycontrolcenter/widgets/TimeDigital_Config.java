package ru.norrirel.flycontrolcenter.widgets;

public class TimeDigital_Config extends FccWidgetConfig {

    @Override
    public void setupConfigViews() {
        initDigitalClockOptions();
        setOptionsVisibility(true, true, false, true, true);
        setAspectRatio(0);
        loadSettings();
        // The clock passes null as its default on-click app.
        setDefaultAppOnClick(null);
    }
}
