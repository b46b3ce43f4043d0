package ru.norrirel.flycontrolcenter.widgets;

public class IconWidget_Config extends FccWidgetConfig
{
    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public void applyDefaultSettings()
    {
        setDefaultAppOnClick();
        setDefaultOptions(false, false, true, true);
        setDefaultWidgetSize(0);
        setDefaultClickAction();
    }
}
