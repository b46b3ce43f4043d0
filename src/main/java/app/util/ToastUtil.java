/*
 * Shows long or short Android toasts from a string resource or plain text, printing failures
 * instead of throwing. It can also send the text as a make_toast_long broadcast with the extra
 * "string".
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

public class ToastUtil {

    // toasts
    public static void showLongToastRes(Context context, int message_id) {
        // Only this method skips a null context. The resource variants catch just
        // Resources.NotFoundException, so other errors propagate.
        if(context != null)
        try {
            Toast.makeText(context, message_id, Toast.LENGTH_LONG).show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showLongToast(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendLongToastBroadcast(Context context, String message) {
        try {
            Intent intent = new Intent("make_toast_long");
            intent.putExtra("string", message);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context is not checked here; any error other than Resources.NotFoundException
     * propagates to the caller.
     */
    public static void showShortToastRes(Context context, int message_id) {
        try {
            Toast.makeText(context, message_id, Toast.LENGTH_SHORT).show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showShortToast(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
