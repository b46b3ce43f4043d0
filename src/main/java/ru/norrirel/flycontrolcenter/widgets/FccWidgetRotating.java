/*
 * Keeps, for each widget id, a rotation mode, a background bitmap and arrow bitmaps, and puts them
 * onto the speedometer layout. A local widget's in-process view is changed directly, and any other
 * widget is changed through RemoteViews. Settings come from the "widget_pref" SharedPreferences
 * and bitmaps from AppUtils.loadBitmap, each keyed by the widget id. reloadSettings rebuilds the
 * mode lists and smooth mode, reloadDrawables rebuilds the bitmap maps, and drawBackgroundAndArrow
 * reads both, so a draw shows current images only after loadDrawables or reloadDrawables has run
 * for that id. The bitmap maps and rotationTypes are static and shared by every instance,
 * subclasses included, while the id lists and smoothMode belong to each instance.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.android.fcclauncher.Launcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

/**
 * Subclasses can change the layout, the default smooth-mode name, a forced smooth mode and the
 * angle limits through the overridable getters below, without changing the load and draw flow.
 */
public class FccWidgetRotating extends FccWidget {

    /**
     * Smooth-mode codes: parseSmoothMode maps "non_smooth", "smooth" and "super_smooth" to 0, 1
     * and 2, and getDuration maps these codes to 300, 60 and 30.
     */
    public static final Integer NON_SMOOTH = 0;
    public static final Integer SMOOTH = 1;
    public static final Integer SUPER_SMOOTH = 2;

    /**
     * Codes stored in rotationTypes: a background-rotating widget records 0 and an arrow-rotating
     * widget records 1, reusing the smooth-mode constants as values.
     */
    public static final Integer BACKGROUND_ROTATION = NON_SMOOTH;
    public static final Integer ARROW_ROTATION = SMOOTH;


    /**
     * Default limits returned by getMinAngle and getMaxAngle; the compass subclass skips a turn
     * whose non-negative cameraAngle is at most getMinAngle.
     */
    public final float minAngle = 0.f;
    public final float maxAngle = 3.f;

    /**
     * Filled by loadDrawables and replaced as whole maps by reloadDrawables. Background and arrow
     * entries are stored even when the load returns null, but arrow2 and arrow3 entries exist only
     * for a non-null bitmap.
     */
    static Map<Integer, Bitmap> backgroundBitmaps = new ArrayMap<>();
    static Map<Integer, Bitmap> arrowBitmaps = new ArrayMap<>();
    static Map<Integer, Bitmap> arrow2Bitmaps = new ArrayMap<>();
    static Map<Integer, Bitmap> arrow3Bitmaps = new ArrayMap<>();

    /**
     * Rotation code per widget id, present only for widgets set to rotate the arrow or the
     * background; reloadSettings starts it again from an empty map.
     */
    static Map<Integer, Integer> rotationTypes = new ArrayMap<Integer, Integer>();

    /**
     * updateThisWidgetId keeps an id in at most one of these two lists, and an id with any other
     * saved rotation type is in neither.
     */
    List<Integer> arrowWidgetIds = new ArrayList<>();
    List<Integer> backgroundWidgetIds = new ArrayList<>();
    /**
     * Reset by reloadSettings from getOverrideSmoothMode when that is non-null, otherwise from
     * loadSmoothMode.
     */
    Integer smoothMode = SMOOTH;

    @Override
    public Class<?> getThisClass() {
        // Returns the runtime class, so the log tag in drawBackgroundAndArrow names the subclass
        // actually in use.
        return FccWidgetRotating.this.getClass();
    }

    public String getDefaultSmoothName()
    {
        return "smooth";
    }

    /**
     * A non-null return makes reloadSettings use that mode instead of loadSmoothMode.
     */
    public Integer getOverrideSmoothMode()
    {
        return null;
    }

    public float getMaxAngle()
    {
        return maxAngle;
    }

    public float getMinAngle()
    {
        return minAngle;
    }

    @Override
    public int getDefaultLayoutId(Context context, int widgetId) {
        return R.layout.widget_speedometer;
    }

    @Override
    public void refreshWidgetData(Context context)
    {
        // reloadAll runs reloadSettings and then reloadDrawables. The draws made inside
        // reloadSettings still use the maps from before reloadDrawables, so the loop below is what
        // shows the freshly loaded bitmaps.
        super.refreshWidgetData(context);
        reloadAll(context);

        if ((getRemoteWidgetIds(context) == null) || (getRemoteWidgetIds(context).size() == 0)) return;

        for (Integer widgetId: getRemoteWidgetIds(context))
        {
            drawBackgroundAndArrow(context, widgetId);
        }
    }


    @Override
    public void onWidgetUpdate(Context context, Integer widgetId)
    {
        super.onWidgetUpdate(context, widgetId);
        // Stops after super when no id is given, since every step below keys preferences and
        // bitmaps by the id.
        if (widgetId == null) return;

        SharedPreferences sharedPrefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // Mode first, then bitmaps, then a second draw: updateThisWidgetId already draws, but with
        // the bitmaps held before loadDrawables replaces this widget's entries.
        updateThisWidgetId(context, widgetId);

        loadDrawables(context, widgetId);

        drawBackgroundAndArrow(context, widgetId);
    }

    @Override
    public void updateThisWidgetId(Context context, int widgetId) {
        super.updateThisWidgetId(context, widgetId);

        SharedPreferences sharedPrefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // A missing key reads as "rotation_type_rotate_none", which matches neither branch and
        // leaves the maps and lists as they are.
        String rotatingMode = sharedPrefs.getString("widget_rotation_type_" + widgetId, "rotation_type_rotate_none");
        if (rotatingMode.equals("rotation_type_rotate_arrow"))
        {
            rotationTypes.remove(widgetId);
            rotationTypes.put(widgetId, ARROW_ROTATION);

            // Removal goes by index because widgetId is an int here, and List.remove(int) would
            // treat it as a position; removing id 42 from a two-element list that way would throw
            // IndexOutOfBoundsException.
            if ((backgroundWidgetIds != null) && (backgroundWidgetIds.contains(widgetId))) backgroundWidgetIds.remove(backgroundWidgetIds.indexOf(widgetId));

            // The contains check keeps the id from being added twice when the same mode is applied
            // again.
            if (!arrowWidgetIds.contains(widgetId)) arrowWidgetIds.add(widgetId);

        } else if (rotatingMode.equals("rotation_type_rotate_background"))
        {
            rotationTypes.remove(widgetId);
            rotationTypes.put(widgetId, BACKGROUND_ROTATION);

            if ((arrowWidgetIds != null) && (arrowWidgetIds.contains(widgetId))) arrowWidgetIds.remove(arrowWidgetIds.indexOf(widgetId));

            if (!backgroundWidgetIds.contains(widgetId)) backgroundWidgetIds.add(widgetId);

        }


        drawBackgroundAndArrow(context, widgetId);
    }

    public void drawBackgroundAndArrow(Context context, int widgetId)
    {
        if (Launcher.debugLogging) Log.d(getThisClass().getSimpleName(), "drawBackgroundAndArrow widgetID = " + widgetId + ", isLocal = " + isLocalWidget(context, widgetId));

        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            // A local widget has a view found by findWidgetView and is changed in place; otherwise
            // a fresh RemoteViews for the current layout carries the changes.
            if (isLocalWidget(context, widgetId))
            {
                // A widget with no loaded bitmap gets null for that image.
                UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_background, backgroundBitmaps.containsKey(widgetId) ? backgroundBitmaps.get(widgetId) : null, null, findWidgetView(context, widgetId), false, widgetId ,false, false);

                UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_arrow, arrowBitmaps.containsKey(widgetId) ? arrowBitmaps.get(widgetId) : null, null, findWidgetView(context, widgetId), false, widgetId, false, false);

                // With the per-widget switch on, the arrow is tinted with the saved colour, which
                // defaults to textColorAccent; otherwise 0 is passed as the colour.
                if (sharedPrefs.getBoolean("widget_change_arrow_color_" + widgetId, false))
                    UtilsWidgets.setColorFilterUniversal(context, R.id.speedometer_arrow, sharedPrefs.getInt("widget_color_arrow_" + widgetId, ContextCompat.getColor(context, R.color.textColorAccent)), null, findWidgetView(context, widgetId), false, widgetId, false);
                else
                    UtilsWidgets.setColorFilterUniversal(context, R.id.speedometer_arrow, 0, null, findWidgetView(context, widgetId), false, widgetId, false);

            } else {

                // The new RemoteViews holds only the actions added below, and
                // partiallyUpdateAppWidget merges them into the views already shown instead of
                // replacing the whole layout.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context, widgetId));

                UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_background, backgroundBitmaps.containsKey(widgetId) ? backgroundBitmaps.get(widgetId) : null, remoteViews, null, true, widgetId, false, false);

                UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_arrow, arrowBitmaps.containsKey(widgetId) ? arrowBitmaps.get(widgetId) : null, remoteViews, null, true, widgetId, false, false);

                if (sharedPrefs.getBoolean("widget_change_arrow_color_" + widgetId, false))
                    UtilsWidgets.setColorFilterUniversal(context, R.id.speedometer_arrow, sharedPrefs.getInt("widget_color_arrow_" + widgetId, ContextCompat.getColor(context, R.color.textColorAccent)), remoteViews, null, true, widgetId, false);
                else
                    UtilsWidgets.setColorFilterUniversal(context, R.id.speedometer_arrow, 0, remoteViews, null, true, widgetId, false);

                // The host is updated only when the id is a remote widget; otherwise the views
                // built here are discarded.
                if (isRemoteWidget(context, widgetId))
                    FCC_Service.appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);

            }

        } catch(Exception e)
        {
            // A failure is printed and swallowed, so a caller looping over ids goes on to the next
            // widget.
            e.printStackTrace();
        }
    }

    public int getDuration(int smoothMode)
    {
        // Example: NON_SMOOTH gives 300 and SUPER_SMOOTH gives 30; an unknown code falls through
        // to 60, the same as SMOOTH.
        if (smoothMode == NON_SMOOTH) return 300;
        else if (smoothMode == SMOOTH) return 60;
        else if (smoothMode == SUPER_SMOOTH) return 30;

        return 60;
    }

    public Integer loadSmoothMode(SharedPreferences prefs)
    {
        // Parses the name from getDefaultSmoothName, which is "smooth" here and gives SMOOTH;
        // subclasses change the result by overriding that name.
        return parseSmoothMode(getDefaultSmoothName());
    }

    public void reloadAll(Context context)
    {
        // Settings come before drawables: reloadSettings rebuilds the id lists and draws each
        // widget, then reloadDrawables reloads the bitmaps for every remote id.
        reloadSettings(context);
        reloadDrawables(context);
    }

    public Integer parseSmoothMode(String smoothName)
    {
        // A switch on a null String throws NullPointerException, so null maps to SMOOTH here
        // first.
        if (smoothName == null) return SMOOTH;

        switch (smoothName) {
            case "super_smooth": return SUPER_SMOOTH;
            // Label order does not affect matching: "non_smooth" still reaches its own case, and
            // any other name, such as "fast", takes default and yields SMOOTH.
            case "smooth":
            default: return SMOOTH;
            case "non_smooth": return NON_SMOOTH;
        }
    }

    public void loadDrawables(Context context, int widgetId)
    {
        // Each name is built from the image's role and the widget id; for example, widget 7 loads
        // "rotation_arrow_drawable_7".
        backgroundBitmaps.put(widgetId, AppUtils.loadBitmap(context, ("rotation_background_drawable_" + widgetId)));
        arrowBitmaps.put(widgetId, AppUtils.loadBitmap(context, ("rotation_arrow_drawable_" + widgetId)));
        // arrow2 and arrow3 are stored only when the load is non-null, so containsKey on those
        // maps means that a bitmap is present.
        if (AppUtils.loadBitmap(context, ("rotation_arrow2_drawable_" + widgetId)) != null)
            arrow2Bitmaps.put(widgetId, AppUtils.loadBitmap(context, ("rotation_arrow2_drawable_" + widgetId)));
        if (AppUtils.loadBitmap(context, ("rotation_arrow3_drawable_" + widgetId)) != null)
            arrow3Bitmaps.put(widgetId, AppUtils.loadBitmap(context, ("rotation_arrow3_drawable_" + widgetId)));


    }

    public void reloadDrawables(Context context)
    {
        // New map objects replace the shared ones, which drops bitmaps for ids no longer in the
        // remote list, for every instance at once.
        backgroundBitmaps = new ArrayMap<>();
        arrowBitmaps = new ArrayMap<>();
        arrow2Bitmaps = new ArrayMap<>();
        arrow3Bitmaps = new ArrayMap<>();

        if (getRemoteWidgetIds(context) == null) return;
        for (Integer widgetId: getRemoteWidgetIds(context))
        {
            loadDrawables(context, widgetId);
        }
    }

    public void reloadSettings(Context context)
    {
        SharedPreferences sharedPrefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        // Fresh containers come first, so ids removed since the last load disappear and
        // updateThisWidgetId refills only the current ones.
        rotationTypes = new ArrayMap<Integer, Integer>();
        arrowWidgetIds = new ArrayList<>();
        backgroundWidgetIds = new ArrayList<>();

        if (getOverrideSmoothMode() != null)
        {
            smoothMode = getOverrideSmoothMode();
        } else {
            smoothMode = loadSmoothMode(sharedPrefs);
        }

        if (getRemoteWidgetIds(context) == null) return;
        for (Integer widgetId: getRemoteWidgetIds(context))
        {
            // Each call also draws its widget, using the bitmaps held before any later
            // reloadDrawables.
            updateThisWidgetId(context, widgetId);
        }



    }

    @Override
    public void onResetAllWidgetIds(Context context, Integer widgetId)
    {
        super.onResetAllWidgetIds(context, widgetId);

        // Only settings are reloaded here; the bitmap maps keep their entries.
        reloadSettings(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // An update broadcast from the platform leads to a full reload of settings and bitmaps and
        // a redraw of every remote id.
        refreshWidgetData(context);
    }

    @Override
    public void onWidgetRelayoutDone(Context context, int widgetID)
    {
        super.onWidgetRelayoutDone(context, widgetID);

        // Reapplies the bitmaps and arrow tint once the widget's relayout has finished.
        drawBackgroundAndArrow(context, widgetID);
    }

    @Override
    public void onUpdateAndRelayoutWidgetById(Context context, int widgetId)
    {
        // Ids that are not in the remote list are ignored entirely, and super is not called for
        // them.
        if (getRemoteWidgetIds(context) == null) return;
        if (!(getRemoteWidgetIds(context).contains(widgetId))) return;

        super.onUpdateAndRelayoutWidgetById(context, widgetId);


        SharedPreferences sharedPrefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // Same sequence as onWidgetUpdate: mode, then bitmaps, then a draw that uses those
        // bitmaps.
        updateThisWidgetId(context, widgetId);

        loadDrawables(context, widgetId);

        drawBackgroundAndArrow(context, widgetId);


    }
}
