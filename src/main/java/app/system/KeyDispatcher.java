package app.system;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Sends keys and commands to the "com.my.out" unit service, the way FccUtils.sendCarCommand does:
 * a broadcast on the car-service action, confined to that package. The extra "type" names the
 * request (key, press, action, state, action_value, preset) and "args" holds its int arguments
 * in the order they were given.
 */
public class KeyDispatcher {

    private static final String ACTION = "com.my.car.service.BROADCAST_CMD_TO_CAR_SERVICE";
    private static final String PACKAGE = "com.my.out";

    public static void sendKey(Context context, int key) {
        send(context, "key", key);
    }

    /** A key press as the unit's own buttons make it, rather than a single key event. */
    public static void pressKey(Context context, int key) {
        send(context, "press", key);
    }

    public static void sendAction(Context context, int target, int action) {
        send(context, "action", target, action);
    }

    public static void sendState(Context context, int target, int state) {
        send(context, "state", target, state);
    }

    public static void sendActionValue(Context context, int target, int action, int value) {
        send(context, "action_value", target, action, value);
    }

    public static void sendPreset(Context context, int target, int group, int preset) {
        send(context, "preset", target, group, preset);
    }

    /** Delivery is asynchronous; a failure to send is only logged. */
    private static void send(Context context, String type, int... args) {
        try {
            Intent intent = new Intent(ACTION);
            intent.setPackage(PACKAGE);
            intent.putExtra("type", type);
            intent.putExtra("args", args);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e("KeyDispatcher", "send " + type + " failed", e);
        }
    }
}
