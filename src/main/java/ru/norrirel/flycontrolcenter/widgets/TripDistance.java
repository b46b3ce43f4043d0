/*
 * Shows trip distance in kilometres or miles, following FCC_Service.useImperialUnits. The value
 * comes from the shared FCC_Service.tripDistance, which is reloaded from preferences when it is 0,
 * and is rounded by AppUtils. The unit label is hidden by default, and the other defaults fix
 * sizes, icon, style and a "#reset_trip" tap action.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class TripDistance extends FccWidget {

    public TripDistance() {
        setWidgetClass(this.getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);
        initNewWidget(FlyNormalApplication.getAppContext());
    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences prefs, int wID) {
        // Any shared value of 0 triggers a reload from the "probeg" float, so a trip that really
        // is 0 rereads storage on every call.
        if (FCC_Service.tripDistance == 0) FCC_Service.tripDistance = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).getFloat("probeg", 0f);
        if (FCC_Service.useImperialUnits) { // km -> miles
            // Divides by 1000 to get kilometres, then multiplies by 0.621371 to get miles: 5000
            // gives 3.106855 before rounding.
            return String.valueOf(AppUtils.roundDistanceMiles(FCC_Service.tripDistance * 0.621371/1000));
        } else {
            // Metric path: 5000 / 1000F gives 5.0 before rounding.
            return String.valueOf(AppUtils.roundDistanceKm(FCC_Service.tripDistance / 1000F));
        }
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
    public String getDefaultSecondaryText(Context context, SharedPreferences prefs, int wID) {
        String distanceSuffix;
        // Uses the same flag as the value, so the number and its label always switch together.
        if (FCC_Service.useImperialUnits) {
            distanceSuffix = context.getString(R.string.label_miles);
        } else {
            distanceSuffix = context.getString(R.string.label_km);
        }
        return distanceSuffix;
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
        return 50;
    }

    @Override
    public String getDefaultTextInside(Context context) {
        return "text_inside_trip_distance";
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
