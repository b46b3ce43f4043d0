/*
 * Shows altitude as an icon widget with a unit label under it. The primary text defaults to "-"
 * and the label to feet or meters, chosen from a default preference. Fixed defaults set the text
 * and icon sizes, the style, and a tap action of "#reset_trip".
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class TripAltitude extends FccWidget {

    public TripAltitude() {
        setWidgetClass(this.getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);
        initNewWidget(FlyNormalApplication.getAppContext());
    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences prefs, int wID) {
        // Always "-": this class computes no altitude itself.
        return "-";
    }

    @Override
    public String getDefaultSecondaryText(Context context, SharedPreferences prefs, int wID) {
        String distanceSuffix;
        // Reads "show_altitude_in_feet" on every call and writes it into the shared
        // FCC_Service.showAltitudeInFeet, so that field follows the latest setting.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        FCC_Service.showAltitudeInFeet = sharedPreferences.getBoolean("show_altitude_in_feet", false);
        if (FCC_Service.showAltitudeInFeet) {
            distanceSuffix = context.getString(R.string.label_feet);
        } else {
            distanceSuffix = context.getString(R.string.label_meters);
        }
        return distanceSuffix;
    }

    /**
     * Landscape sizes are larger than portrait: 25 against 20 for the value and 10 against 8 for
     * the label.
     */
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

    /**
     * The unit label is shown by default, unlike the other trip widgets here, which hide theirs.
     */
    @Override
    public Boolean getDefaultShowSecondary() {
        return true;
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
        return 75;
    }

    @Override
    public String getDefaultTextInside(Context context) {
        return "text_inside_altitude";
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
