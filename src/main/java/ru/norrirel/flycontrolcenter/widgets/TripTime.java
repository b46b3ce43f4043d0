/*
 * Shows the trip duration formatted by FCC_Service.formatDuration. The duration is read from the
 * "timeprobeg" preference on every call and mirrored into FCC_Service.lastTripTime. The secondary
 * text is a hidden single space, and the fixed defaults set sizes, icon, style and a "#reset_trip"
 * tap action.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class TripTime extends FccWidget {

    public TripTime() {
        setWidgetClass(this.getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);
        initNewWidget(FlyNormalApplication.getAppContext());
    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences prefs, int wID) {
        // Read fresh from storage on every call, 0 when absent, so it never uses a value cached in
        // memory.
        long probegTime = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).getLong("timeprobeg", 0);
        FCC_Service.lastTripTime = probegTime;
        return FCC_Service.formatDuration(probegTime);
    }

    @Override
    public Integer getDefaultPrimarySizeLand() {
        return 25;
    }

    @Override
    public Integer getDefaultPrimarySizePort() {
        return 20;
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
    public Integer getDefaultIconSize() {
        return 25;
    }

    @Override
    public Integer getDefaultIconMargin() {
        return 10;
    }

    @Override
    public Integer getDefaultIconResource() {
        return 60;
    }

    @Override
    public String getDefaultSecondaryText(Context context, SharedPreferences prefs, int wID) {
        return " ";
    }

    @Override
    public String getDefaultTextInside(Context context) {
        return "text_inside_trip_time";
    }

    @Override
    public String getDefaultAppOnClick() {
        return "#reset_trip";
    }

    @Override
    public String getDefaultStyleName() {
        return "widget_iconwidget_text_bottom";
    }

}
