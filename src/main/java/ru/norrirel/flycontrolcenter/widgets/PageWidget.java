/*
 * Widget whose defaults show an icon (resource number 166, size 40) with the text "1" to its right
 * and run "#goto_page_1" on click. Text sizes are 30 in landscape and 25 in portrait, autofit is
 * off and the primary text is editable.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;

public class PageWidget extends FccWidget {

    public PageWidget() {

        setWidgetClass(getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);
    }

    @Override
    public Integer getDefaultPrimarySizeLand() {
        return 30;
    }

    @Override
    public Integer getDefaultPrimarySizePort() {
        return 25;
    }

    @Override
    public Boolean getDefaultShowSecondary() {
        return false;
    }

    @Override
    public Integer getDefaultIconSize() {
        return 40;
    }

    @Override
    public Integer getDefaultIconMargin() {
        return 10;
    }

    @Override
    public Integer getDefaultIconResource() {
        return 166;
    }

    @Override
    public Boolean getDefaultPrimaryTextEditable() {
        return true;
    }

    @Override
    public int getDefaultIconToTextMargin() {
        return 15;
    }

    @Override
    public String getDefaultPrimaryText(Context context, final SharedPreferences preferences, final int widgetID) {
        // The default label "1" matches the page named in the default click action "#goto_page_1".
        return "1";
    }

    @Override
    public String getDefaultAppOnClick() {
        return "#goto_page_1";
    }

    @Override
    public String getDefaultStyleName() {
        return "widget_iconwidget_icon_text_right";
    }

}
