/*
 * Shows the street name cached in FCC_Service as centered text only, with larger text sizes (40
 * and 30) than the other trip widgets. A static flag records whether any widget of this class
 * exists.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class TripStreetname extends FccWidget {

    /**
     * Static, so it reflects the ids seen by the most recent updateThisWidgetIds call on any
     * instance.
     */
    static public boolean hasWidgets;

    public TripStreetname() {
        setWidgetClass(this.getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);
        initNewWidget(FlyNormalApplication.getAppContext());
    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences prefs, int wID) {
        // Returns the cached value as is; this class does no lookup.
        return FCC_Service.cachedStreetName;
    }

    @Override
    public Integer getDefaultPrimarySizeLand() {
        return 40;
    }

    @Override
    public Integer getDefaultPrimarySizePort() {
        return 30;
    }

    @Override
    public Integer getDefaultSecondarySizeLand() {
        return 10;
    }

    @Override
    public Integer getDefaultSecondarySizePort() {
        return 8;
    }

    @Override
    public Boolean getDefaultShowSecondary() {
        return false;
    }

    @Override
    public void updateThisWidgetIds(Context context, boolean forced) {
        super.updateThisWidgetIds(context, forced);
        // A null or empty id list counts as no widgets.
        if (this.getRemoteWidgetIds(context) == null || this.getRemoteWidgetIds(context).size() <= 0) hasWidgets = false;
        else hasWidgets = true;
    }

    @Override
    public Integer getDefaultIconSize() {
        return 25;
    }

    @Override
    public Integer getDefaultIconMargin() {
        return 10;
    }

    @Override
    public Integer getDefaultIconResource() {
        return 108;
    }

    @Override
    public String getDefaultTextInside(Context context) {
        return "text_inside_streetname";
    }

    @Override
    public String getDefaultAppOnClick() {
        return "#none";
    }

    @Override
    public String getDefaultStyleName() {
        return "widget_iconwidget_onlytext_center";
    }

}
