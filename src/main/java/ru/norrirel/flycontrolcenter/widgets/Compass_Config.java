package ru.norrirel.flycontrolcenter.widgets;

public class Compass_Config extends FccWidgetConfig {

    /**
     * Sets the compass defaults in a fixed order, with the compass extras applied last.
     */
    @Override
    public void applyDefaults() {
        setupCompassOptions();
        setupTextVisibility(true, true, false, true, true);
        setupTextSizes();
        setupClickOptions( true,  false,  false);
        setupCompassExtras();
    }
}
