/*
 * A compass widget whose dial turns through the parent's animateCompass on each compass change,
 * always with the same fixed rotationDelay. The size, text key, scope and smoothing defaults are
 * fixed values. The smoothing mode comes from one global preference parsed by parseSmoothMode,
 * with "smooth" as the fallback. Once the listener is ready, it reloads and refreshes using the
 * application context.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class Compass extends FccWidgetRotatingCompass
{
    /**
     * Passed unchanged as the last argument of animateCompass on every change.
     */
    final int rotationDelay = 600;

    public Compass()
    {
        setWidgetClass(this.getClass());
        initNewWidget(FlyNormalApplication.getAppContext());
        Log.d(getThisClass().getSimpleName(), "Compass init START");
    }

    @Override
    public void onInitListenerDone(Context context)
    {
        // Uses the application context instead of the one passed in, the same as the constructor.
        reloadAll(FlyNormalApplication.getAppContext());
        refreshWidgetData(FlyNormalApplication.getAppContext());
    }

    @Override
    public Integer getDefaultPrimarySizePort()
    {
        return 40;
    }

    @Override
    public Integer getDefaultPrimarySizeLand()
    {
        return 35;
    }

    @Override
    public void onCompassChanged(Context context, Location lastLocation, Location currentLocation, float cameraAngle, float startAngle, float endAngle)
    {
        // Only the angles are forwarded; both locations are ignored here.
        animateCompass(context, cameraAngle, startAngle, endAngle, rotationDelay);
    }

    public Integer getFallbackRotation()
    {
        return null;
    }

    public Integer getMinSize()
    {
        return 15;
    }

    public Integer getMinHeight()
    {
        return 10;
    }

    public String getDirectionTextKey(Context context)
    {
        return "text_inside_direction";
    }

    @Override
    public String getDefaultSmoothName()
    {
        return "smooth";
    }

    public String getScope()
    {
        return "local";
    }

    @Override
    public Boolean getDefaultShowSecondary()
    {
        return Boolean.FALSE;
    }

    @Override
    public Integer loadSmoothMode(SharedPreferences prefs)
    {
        // The key ends in "_global" and has no widget id, so every compass widget shares one
        // smoothing setting.
        final String rotationSmoothnessValue = prefs.getString("widget_compass_rotation_smoothness_global", getDefaultSmoothName());
        return parseSmoothMode(rotationSmoothnessValue);
    }

    @Override
    public Boolean getDefaultShowPrimary()
    {
        return Boolean.TRUE;
    }
}
