/*
 * Sets up a widget type whose defaults are an icon of size 95, both text lines hidden, an empty
 * but editable primary text, the style "widget_iconwidget_icon_only" and "#none" as its on-click
 * app; the constructor turns on autofit at scale 0.5, then refreshes this class's widget ids and
 * initializes a new widget.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class ImageWidget extends FccWidget
{
public ImageWidget()
{
    setWidgetClass(this.getClass());

    setAutofitAllowed(true);
    setAutofitDefault(true);
    setAutofitFlag(true);

    setAutofitScale(0.5f);

    // Both calls use the application context, so the constructor needs no Context argument.
    updateThisWidgetIds(FlyNormalApplication.getAppContext(), true);
    initNewWidget(FlyNormalApplication.getAppContext());
}

@Override
public Boolean getDefaultShowPrimary()
{
    return Boolean.FALSE;
}

@Override
public Boolean getDefaultShowSecondary()
{
    return Boolean.FALSE;
}

@Override
public Integer getDefaultIconSize()
{
    return 95;
}

@Override
public Integer getDefaultIconResource()
{
    return 137;
}

@Override
public Boolean getDefaultPrimaryTextEditable()
{
    return Boolean.TRUE;
}

@Override
public String getDefaultPrimaryText(Context context, SharedPreferences prefs_settings, int id )
{
    return "";
}

@Override
public String getDefaultAppOnClick()
{
    return "#none";
}

@Override
public String getDefaultStyleName()
{
    return "widget_iconwidget_icon_only";
}

}
