package com.zh.uitls;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类: time text for the radio station records and waking the screen for traffic announcements.
 */
public class Utils {

    private static final Utils instance = new Utils();

    public static Utils getInstance() {
        return instance;
    }

    /**
     * Formats a moment in milliseconds since the epoch, such as a station's last-saved time from
     * System.currentTimeMillis(), as local "yyyy-MM-dd HH:mm:ss".
     */
    public String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /**
     * Turns the screen on when it is off, holding it for 5 s. Returns whether the screen is (or was
     * made) on; false if the wake lock is refused, e.g. without the WAKE_LOCK permission.
     */
    public boolean screenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) return false;
        if (pm.isInteractive()) return true;
        try {
            @SuppressWarnings("deprecation")
            PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "zh:screenOn");
            lock.acquire(5000);
            return true;
        } catch (SecurityException e) {
            Log.w("Utils", "screenOn: " + e.getMessage());
            return false;
        }
    }
}
