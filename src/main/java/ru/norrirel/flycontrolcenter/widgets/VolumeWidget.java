/*
 * Drives a volume widget whose primary text is a number taken from the app's default preferences
 * under "lastvolume", with plus and minus buttons on each side. Before a relayout, a runnable
 * posted to the main handler finds the two buttons in the widget's view and attaches a click
 * listener and a touch listener to each. A click passes ADJUST_LOWER or ADJUST_RAISE to
 * FCC_Service.runInBackground. After a relayout, the icons for the buttons are set from per-widget
 * settings in the "widget_pref" file. onWidgetStateRestored writes a given volume as text to all
 * widgets, and onResetAllWidgetIds redraws each remote widget.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.fcclauncher.Launcher;

import java.util.concurrent.CopyOnWriteArrayList;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class VolumeWidget extends FccWidget {
    final boolean enabled = false;

    /**
     * The application context is used rather than a caller's, so the widget can be built with no
     * arguments.
     */
    public VolumeWidget() {
        setWidgetClass(getClass());

        initNewWidget(FlyNormalApplication.getAppContext());
    }

    @Override
    public int getDefaultLayoutRes(Context context, int widgetId) {
        return R.layout.new_widget_volume;
    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences sharedPreferences, int widgetId) {
        // Reads the app-wide default preferences, not the "widget_pref" file, so every widget id
        // gets the same value; 0 is used when nothing was stored, so a stored 7 gives "7" and a
        // fresh install gives "0".
        int userDefinedVolume = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext()).getInt("lastvolume", 0);
        return (String.valueOf(userDefinedVolume));
    }

    @Override
    public void onInitListenerDone(Context context) {

    }

    @Override
    public Integer getDefaultPrimarySizeLand() {
        return 35;
    }

    @Override
    public Integer getDefaultPrimarySizePort() {
        return 30;
    }

    @Override
    public void onWidgetPreRelayout(Context context, SharedPreferences sharedPreferences, int widgetId) {
        // View lookups happen when the runnable runs, not when it is posted, so they use whatever
        // view exists for widgetId at that moment; each null check skips a button the current
        // layout lacks.
        final Runnable r = new Runnable() {
            public void run() {
                if (UtilsWidgets.getLocalSubview(context, R.id.new_volume_minus, findWidgetView(context, widgetId)) != null) {
                    UtilsWidgets.getLocalSubview(context, R.id.new_volume_minus, findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FCC_Service.runInBackground(context, AudioManager.ADJUST_LOWER, true, true, false);
                        }
                    });
                }

                if (UtilsWidgets.getLocalSubview(context, R.id.new_volume_plus, findWidgetView(context, widgetId)) != null) {
                    UtilsWidgets.getLocalSubview(context, R.id.new_volume_plus, findWidgetView(context, widgetId)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FCC_Service.runInBackground(context, AudioManager.ADJUST_RAISE, true, true, false);
                        }
                    });
                }

                // The touch listeners are attached in addition to the click listeners set above,
                // and each button gets its own new listener from createTouchListener.
                if (UtilsWidgets.getLocalSubview(context, R.id.new_volume_minus, findWidgetView(context, widgetId)) != null) {
                    UtilsWidgets.getLocalSubview(context, R.id.new_volume_minus, findWidgetView(context, widgetId))
                            .setOnTouchListener(createTouchListener());
                }

                if (UtilsWidgets.getLocalSubview(context, R.id.new_volume_plus, findWidgetView(context, widgetId)) != null) {
                    UtilsWidgets.getLocalSubview(context, R.id.new_volume_plus, findWidgetView(context, widgetId))
                            .setOnTouchListener(createTouchListener());
                }
            }
        };

        // Posting defers all listener setup to the main thread's queue, so this method returns
        // before any listener is attached.
        FCC_Service.getMainHandler().post(r);
    }

    @Override
    public void onWidgetRelayoutDone(Context context, int widgetId) {
        // The base relayout runs first, and the icons set below are applied after it.
        super.onWidgetRelayoutDone(context, widgetId);

        SharedPreferences sp = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // The fallback "ic_volume_up_1w" selects the same drawables as the switch's default
        // branch, so a missing key and an unknown style look the same.
        String volumeStyle = sp.getString("widget_volume_style_" + widgetId, "ic_volume_up_1w");
        boolean applyIconColor = sp.getBoolean("widget_apply_icon_color_" + widgetId, AppUtils.getDefaultApplyIconColor(context));
        int iconColor = sp.getInt("widget_icon_color_filter_" + widgetId, AppUtils.getDefaultIconColorFilter(context));

        // The stored size is in dp, with getDefaultIconSize (35) as the fallback, and is turned
        // into pixels here before any bitmap is resized.
        int iconSizePx = AppUtils.dpToPx(context, sp.getInt("widget_icon_size_dp_" + widgetId, getDefaultIconSize()));

        // The custom style uses two bitmaps saved under keys that end in the widget id; if either
        // bitmap is missing, that button's icon is left as it was.
        if (volumeStyle.equals("bkg_style_custom")) { //bitmap image
            Bitmap volumeUpBmp = AppUtils.loadBitmap(context, "custom_volume_up_image_" + widgetId);
            Bitmap volumeDownBmp = AppUtils.loadBitmap(context, "custom_volume_down_image_" + widgetId);

            Log.d(getClass().getSimpleName(), "setInitialWidgetLayout " +
                    "custom bmp mIconSizePx = " + iconSizePx +
                    ", volUp = " + (volumeUpBmp == null ? "null" : volumeUpBmp.getWidth()));

            if (volumeUpBmp != null) {
                // Each bitmap is resized to iconSizePx before tinting, and the tint uses this
                // widget's stored apply-colour flag and colour.
                Bitmap resizedBitmap = AppUtils.resizeBitmap(volumeUpBmp, iconSizePx);
                resizedBitmap = AppUtils.tintBitmap(resizedBitmap, applyIconColor, iconColor);
                setBitmapIcon(context, R.id.new_volume_plus, resizedBitmap, widgetId, false);
                Log.d(getClass().getSimpleName(), "setInitialWidgetLayout custom bmp resizedBitmap = " + resizedBitmap.getWidth());
            }

            if (volumeDownBmp != null) {
                Bitmap resizedBitmap = AppUtils.resizeBitmap(volumeDownBmp, iconSizePx);
                resizedBitmap = AppUtils.tintBitmap(resizedBitmap, applyIconColor, iconColor);
                setBitmapIcon(context, R.id.new_volume_minus, resizedBitmap, widgetId, false);
            }
        } else {
            // Each style sets a matched pair of drawables, one for new_volume_plus and one for
            // new_volume_minus.
            switch (volumeStyle) {
                case "ic_volume_4_up":
                    setIconDrawable(context, R.id.new_volume_plus, R.drawable.ic_baseline_volume_up_24_w, widgetId);
                    setIconDrawable(context, R.id.new_volume_minus, R.drawable.ic_baseline_volume_down_24_w, widgetId);
                    break;
                case "ic_volume_5_up":
                    setIconDrawable(context, R.id.new_volume_plus, R.drawable.ic_baseline_volume_up_24_w_outline, widgetId);
                    setIconDrawable(context, R.id.new_volume_minus, R.drawable.ic_baseline_volume_down_24_w_outline, widgetId);
                    break;
                case "ic_volume_6_up":
                    setIconDrawable(context, R.id.new_volume_plus, R.drawable.ic_baseline_volume_up_24_b_material, widgetId);
                    setIconDrawable(context, R.id.new_volume_minus, R.drawable.ic_baseline_volume_down_24_b_material, widgetId);
                    break;
                case "ic_volume_7_up":
                    setIconDrawable(context, R.id.new_volume_plus, R.drawable.ic_baseline_volume_up_24_b, widgetId);
                    setIconDrawable(context, R.id.new_volume_minus, R.drawable.ic_baseline_volume_down_24_b, widgetId);
                    break;
                case "ic_volume_up_1w":
                    setIconDrawable(context, R.id.new_volume_plus, R.drawable.ic_baseline_vertical_volume_up_24_1_w, widgetId);
                    setIconDrawable(context, R.id.new_volume_minus, R.drawable.ic_baseline_vertical_volume_down_24_1_w, widgetId);
                    break;
                case "ic_volume_up_2w":
                    setIconDrawable(context, R.id.new_volume_plus, R.drawable.ic_baseline_vertical_volume_up_24_2_w, widgetId);
                    setIconDrawable(context, R.id.new_volume_minus, R.drawable.ic_baseline_vertical_volume_down_24_2_w, widgetId);
                    break;
                case "ic_volume_up_3w":
                    setIconDrawable(context, R.id.new_volume_plus, R.drawable.ic_baseline_vertical_volume_up_24_3_w, widgetId);
                    setIconDrawable(context, R.id.new_volume_minus, R.drawable.ic_baseline_vertical_volume_down_24_3_w, widgetId);
                    break;
                default:
                    setIconDrawable(context, R.id.new_volume_plus, R.drawable.ic_baseline_vertical_volume_up_24_1_w, widgetId);
                    setIconDrawable(context, R.id.new_volume_minus, R.drawable.ic_baseline_vertical_volume_down_24_1_w, widgetId);
            }
        }
    }

    /**
     * After the base reset, every remote widget id is laid out again and then updated, in that
     * order; an empty id list does nothing.
     */
    @Override
    public void onResetAllWidgetIds(Context context, Integer widgetId) {
        super.onResetAllWidgetIds(context, widgetId);

        CopyOnWriteArrayList<Integer> remoteWidgetIds = getRemoteWidgetIds(context);

        for (Integer thisRemoteWidgetId : remoteWidgetIds) {
            onWidgetRelayoutDone(context, thisRemoteWidgetId);
            onWidgetUpdateDone(context, thisRemoteWidgetId);
        }
    }

    @Override
    public void updateThisWidgetIds(Context context, boolean resetValues) {
        super.updateThisWidgetIds(context, resetValues);
    }

    /**
     * String.valueOf on a null Integer gives the text "null", so a null state shows that word
     * rather than throwing.
     */
    @Override
    public void onWidgetStateRestored(Context context, Integer state_volume) {
        if (Launcher.debugLogging == true) {
            Log.d(getClass().getSimpleName(), "onVolumeUpdated volume = " + state_volume);
        }

        setTextForAllWidgets(context, null, String.valueOf(state_volume), true, false);
    }

    @Override
    public void onWidgetLayoutPrepared(Context context, SharedPreferences sharedPreferences, RemoteViews rv, int widgetId) {
    }

    /**
     * Primary text is shown and secondary text hidden by default, matching the single volume
     * number this widget displays.
     */
    @Override
    public Boolean getDefaultShowPrimary() {
        return true;
    }

    @Override
    public Boolean getDefaultShowSecondary() {
        return false;
    }

    @Override
    public Integer getDefaultIconSize() {
        return 35;
    }

    @Override
    public Boolean getDefaultWrapText() {
        return false;
    }
}
