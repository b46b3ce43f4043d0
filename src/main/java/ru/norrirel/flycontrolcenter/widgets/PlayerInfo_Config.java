package ru.norrirel.flycontrolcenter.widgets;

public class PlayerInfo_Config extends FccWidgetConfig {
    @Override
    public void applyDefaultConfig() {
        hideIconOptions();
        hideAppOptions();
        hideFontOptions();
        hideAutofitOptions();
        hideColorOptions();
        hideTextOptions();
        hideSecondaryTextOptions();
        selectStyle(0);
        hideActionOptions();
    }
}
