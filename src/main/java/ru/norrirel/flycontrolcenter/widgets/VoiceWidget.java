/*
 * Icon-only widget with a fixed icon size of 50 and a preset icon, tap action and style. Autofit
 * is off, and no text defaults are overridden, so FccWidget's defaults apply.
 */
package ru.norrirel.flycontrolcenter.widgets;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class VoiceWidget extends FccWidget {

    public VoiceWidget() {
        setWidgetClass(this.getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);
        initNewWidget(FlyNormalApplication.getAppContext());
    }

    @Override
    public Integer getDefaultIconSize() {
        return 50;
    }

    @Override
    public Integer getDefaultIconResource() {
        return 115;
    }

    @Override
    public String getDefaultAppOnClick() {
        return "#google_assistant";
    }

    @Override
    public String getDefaultStyleName() {
        return "widget_iconwidget_icon_only";
    }

}
