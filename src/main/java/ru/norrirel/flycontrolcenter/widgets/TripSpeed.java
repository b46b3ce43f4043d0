/*
 * Shows average trip speed as an icon widget, converted to miles per hour when
 * FCC_Service.useImperialUnits is set. The label switches between mph and km/h with the same flag.
 * The label is hidden by default, and the other defaults fix sizes, icon, style and a
 * "#reset_trip" tap action.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class TripSpeed extends FccWidget {

    public TripSpeed() {
        setWidgetClass(this.getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);
        initNewWidget(FlyNormalApplication.getAppContext());
    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences prefs, int wID) {
        if (FCC_Service.averageSpeed != null) {
            // Converts and truncates: 100 * 0.621371 = 62.1371, which becomes "62".
            if (FCC_Service.useImperialUnits) return String.valueOf((int) (FCC_Service.averageSpeed * 0.621371));
            // The metric value is printed as stored, with no conversion or rounding.
            return String.valueOf(FCC_Service.averageSpeed);
        } else {
            // Shown until averageSpeed has been set.
            return "-";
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
        if (FCC_Service.useImperialUnits) {
            return context.getString(R.string.label_mph);
        } else {
            return context.getString(R.string.label_km_per_hour);
        }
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
        return 53;
    }

    @Override
    public String getDefaultTextInside(Context context) {
        return "text_inside_trip_average_speed";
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
