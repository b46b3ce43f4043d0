/*
 * Shows the last parking duration as an icon widget. FCC_Service.tripTimeLabel is shown when it is
 * non-empty; otherwise the stored "current_parking_time" is formatted. The secondary text is a
 * fixed space and is hidden by default, and the other defaults fix sizes, icon, style and the tap
 * action.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class TripParkingTimeLast extends FccWidget {

    public TripParkingTimeLast() {
        setWidgetClass(this.getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);
        initNewWidget(FlyNormalApplication.getAppContext());
    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences prefs, int wID) {
        // Only an empty label falls back to formatting the stored value, which is 0 when the key
        // is absent.
        if (FCC_Service.tripTimeLabel.equals("") ) {
            return FCC_Service.formatDuration(PreferenceManager.getDefaultSharedPreferences(context).getLong("current_parking_time", 0));
        } else {
            return FCC_Service.tripTimeLabel;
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
        // Fixed single space, the same for every widget.
        return  " ";
    }

    @Override
    public String getDefaultTextInside(Context context) {
        return "text_inside_parking_last";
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
