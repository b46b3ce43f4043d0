/*
 * Widget type whose defaults show only an icon (resource number 76 at size 95), with both text
 * lines hidden, and run the "#mode_action" click action on click. Its primary text defaults to "-"
 * and is marked editable. The constructor registers the class and then initializes a new widget
 * with the application context.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class ModeWidget extends FccWidget {

    public ModeWidget() {

        setWidgetClass(getClass());

        initNewWidget(FlyNormalApplication.getAppContext());
    }

    @Override
    public Boolean getDefaultShowPrimary() {
        return false;
    }

    @Override
    public Boolean getDefaultShowSecondary() {
        return false;
    }

    @Override
    public Integer getDefaultIconSize() {
        return 95;
    }

    @Override
    public Integer getDefaultIconResource() {
        return 76;
    }

    @Override
    public Boolean getDefaultPrimaryTextEditable() {
        return true;
    }

    @Override
    public String getDefaultPrimaryText(Context context, final SharedPreferences preferences, final int widgetID) {
        return "-";
    }

    @Override
    public String getDefaultAppOnClick() {
        return "#mode_action";
    }

    @Override
    public String getDefaultStyleName() {
        return "widget_iconwidget_icon_only";
    }

}
