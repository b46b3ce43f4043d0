/*
 * Maps a module id to a channel: SD_MODULE (1) gives CHANNEL_MCU, and any other value, GOC
 * included, gives CHANNEL_ARM.
 */
package android.zhonghong.mcuservice;

public class BluetoothModule {
    public static final int CHANNEL_ARM = 1;
    public static final int CHANNEL_MCU = 0;
    public static final int GOC = 0;
    public static final int SD_MODULE = 1;

    public static int getChannelFromModule(int module) {
        if (module == SD_MODULE) {
            return CHANNEL_MCU;
        }
        return CHANNEL_ARM;
    }
}
