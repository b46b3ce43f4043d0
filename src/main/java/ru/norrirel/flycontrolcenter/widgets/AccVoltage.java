/*
 * Defines the default settings for an icon-and-text widget. Autofit is disabled and off by
 * default, the icon is 25 and the height 72, and tapping runs the "#none" click action. The
 * primary text is empty and the secondary text is a single space.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;

public class AccVoltage extends FccWidget {

    public AccVoltage() {
        setWidgetClass(getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);
    }

    @Override
    public Integer getDefaultIconSize() {
        return 25;
    }

    public Integer getDefaultWidgetHeight() {
        return 72;
    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences pref, int widgetID) {
        return "";
    }

    @Override
    public String getDefaultSecondaryText(Context context, SharedPreferences pref, int widgetID) {
        return " ";
    }

    @Override
    public String getDefaultAppOnClick() {
        return "#none";
    }

    @Override
    public String getDefaultTextInside(Context context) {
        // Returns a key string, not displayed text.
        return "text_inside_accvoltage";
    }

    @Override
    public String getDefaultStyleName() {
        return "widget_iconwidget_icon_text_right";
    }

}
