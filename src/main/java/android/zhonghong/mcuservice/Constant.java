/*
 * Holds shared names for the MCU service, plus a helper that logs at info level under the
 * binder_transact tag.
 */
package android.zhonghong.mcuservice;

import android.util.Log;

public class Constant {
    public static final boolean DEBUG_BINDER_TRANSACT = true;
    public static final String MCU_SERVICE = "zhonghong.mcu";
    public static final String TAG_BINDER_TRANSACT = "binder_transact";

    /**
     * Logs whatever the value of DEBUG_BINDER_TRANSACT.
     */
    public static void LOGB(String msg) {
          Log.i(TAG_BINDER_TRANSACT, msg);
    }
}
