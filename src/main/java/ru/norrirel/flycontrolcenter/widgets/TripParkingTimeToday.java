/*
 * Shows today's parking duration. Each call reformats FCC_Service.todayParkingSeconds into the
 * shared parkingTimeLabel. The stored "today_parking_time" is used only when that label comes out
 * empty. The secondary text is a hidden single space, and the fixed defaults match the other trip
 * widgets.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class TripParkingTimeToday extends FccWidget {

    public TripParkingTimeToday() {
        setWidgetClass(this.getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);
        initNewWidget(FlyNormalApplication.getAppContext());
    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences prefs, int wID) {
        // Overwrites the shared label on every call, so it always reflects the latest seconds
        // count.
        FCC_Service.parkingTimeLabel = FCC_Service.formatDuration(FCC_Service.todayParkingSeconds);
        if (FCC_Service.parkingTimeLabel.equals("") ) {
            // Fallback for an empty label; the stored value is 0 when the key is absent.
            return FCC_Service.formatDuration(PreferenceManager.getDefaultSharedPreferences(context).getLong("today_parking_time", 0));
        } else {
            return FCC_Service.parkingTimeLabel;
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
    public Integer getDefaultIconSize() {
        return 25;
    }

    @Override
    public Integer getDefaultIconMargin() {
        return 10;
    }

    @Override
    public Integer getDefaultIconResource() {
        return 94;
    }

    @Override
    public String getDefaultSecondaryText(Context context, SharedPreferences prefs, int wID) {
        return " ";
    }

    @Override
    public String getDefaultTextInside(Context context) {
        return "text_inside_parking_today";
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
