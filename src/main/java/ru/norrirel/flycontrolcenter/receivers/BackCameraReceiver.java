/*
 * Sets the screen to a user-chosen brightness while the rear camera view is shown and puts the
 * earlier brightness back when the view ends. onReceive turns several broadcast actions and extras
 * into a start or stop decision, then calls applyBackViewBrightness or restoreBrightness. The two
 * methods share the static backViewActive flag and the saved brightness. A start therefore saves
 * and sets the brightness only once until a stop, and a stop does nothing without a prior start.
 * Any exception while handling, such as a missing extra, is caught and logged.
 */
package ru.norrirel.flycontrolcenter.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.widgets.BrightnessWidget;

public class BackCameraReceiver extends BroadcastReceiver
{
    /**
     * true while the back camera view is shown
     */
    public static boolean backViewActive;

    /**
     * brightness restored when the back camera view ends
     */
    private static int brightnessBeforeChange = 255;

    String logTag = "BackCameraReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            String action = intent.getAction();
            Log.d(logTag, "BackCameraReceiver. Fcc |||||||||||| action = " + action );

            Boolean startBackCamera = false;
            Boolean stopBackCamera = false;
            // getAction() is called again here and in the next test, so a null action throws and
            // lands in the catch below.
            if(intent.getAction().equalsIgnoreCase("com.microntek.report.event"))
            {
                String type = intent.getStringExtra("type");

                String value = intent.getStringExtra("value");
                Log.d(logTag, "BackCameraReceiver. Fcc ||||||||||||  type  = " + type + "  ||  value = " + value );

                // Any other type on this action counts as a stop, so an unrelated report event
                // restores brightness while backViewActive is set. A missing type throws and
                // nothing runs.
                startBackCamera = type.equalsIgnoreCase("backview");
                stopBackCamera = ! startBackCamera;
            }
            else if(intent.getAction().equalsIgnoreCase("com.hct.backview.report"))
            {
                // 1 means the back view is shown, 0 means it is gone
                int state = intent.getIntExtra("state", -1);

                Log.d(logTag, "BackCameraReceiver. Fcc |||||||||||| action = " + action + ", state = " + state );

                // Other values, including the -1 default for a missing extra, leave both flags
                // false, so no branch below acts.
                if (state == 1) {
                    startBackCamera = true;
                    stopBackCamera = false;
                } else if (state == 0) {
                    startBackCamera = false;
                    stopBackCamera = true;
                }
            }

            // This action decides from its type extra alone and never sets the start or stop
            // flags. A missing type throws here.
            if (action.equals("com.microntek.videosignalchange")) {
                if (intent.getStringExtra("type").equals("backview")) {
                    applyBackViewBrightness(context);
                } else {
                    restoreBrightness(context);
                }
            } else if (action.equals("com.microntek.canbusbackview") || action.equals("com.microntek.backviewstart") || startBackCamera)
            {
            applyBackViewBrightness(context);
            }
            else if (action.equals("com.microntek.backviewend") || stopBackCamera)
            {
                // End backview signal received
                restoreBrightness(context);
            }
            else if (action.equals("com.flyaudio.killVideoProcess"))
            {
                // Only logged, and brightness is not touched for this action.
                String brakeCarStatus = intent.getStringExtra("fly_brake_car");
                Log.d(logTag, "Fcc_fly_brake_car status: " + brakeCarStatus);
            }
        }
        catch (Exception e)
        {
            Log.d(logTag, "backcamera EXCEPTION = " + e );
        }
    }

    private void applyBackViewBrightness(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());
        // Read before the active check but used only after it. The default false keeps the feature
        // off until it is enabled.
        boolean backViewAutoBrightness = preferences.getBoolean("backview_autobrightness_rockchip", false);
        // if already start, skip it
        if (backViewActive) return;

        final int mtcBackCameraBrightness = preferences.getInt("backcamera_brightness", 200);

        Log.d(logTag, "BackCameraReceiver. applyBackViewBrightness. backViewAutoBrightness = " + backViewAutoBrightness
                            + ", mtcBackCameraBrightness = " + mtcBackCameraBrightness
                            + ", brightnessBeforeChange = " + brightnessBeforeChange
                            + ", lastBrightnessTypeOffLowMedHighAuto = " + BrightnessWidget.lastBrightnessTypeOffLowMedHighAuto);
        // if BackViewAutoBrightness is disabled, skip it
        if (!backViewAutoBrightness) return;

        Log.d(logTag, "Start backcamera view. mtcBackCameraBrightness = " + mtcBackCameraBrightness
                + ", brightnessBeforeChange = " + brightnessBeforeChange);

        // The flag is set first so that a repeated start is skipped. The current brightness is
        // saved with 255 as its default, then the preference value is applied with 200 as its
        // default. For a current 120 and a stored 200, the screen goes to 200 and 120 is kept for
        // the restore.
        backViewActive = true;
        brightnessBeforeChange = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, mtcBackCameraBrightness);
        FlyNormalApplication.onBackViewStart();
    }


    private void restoreBrightness(Context context) {
        // be sure that backview was started
        if (!backViewActive) return;

        Log.d(logTag, "End backcamera view. brightnessBeforeChange = " + brightnessBeforeChange);

        // Clearing the flag lets the next start save a fresh value. If the preference was off at
        // start, the flag was never set, so this stop leaves brightness alone.
        backViewActive = false;
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessBeforeChange);
        FlyNormalApplication.onBackViewEnd();
    }

}
