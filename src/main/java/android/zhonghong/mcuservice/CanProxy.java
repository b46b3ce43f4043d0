/*
 * Passes CAN listener registration to the RegistManager singleton and sends outgoing bytes through
 * McuManagerService.sendData with code 5. Each method returns that singleton's result unchanged.
 */
package android.zhonghong.mcuservice;

public class CanProxy {
    public final String TAG = "CanProxy";

    public boolean registCanInfoChangedListener(RegistManager.ICanInfoChangedListener l) {
        return RegistManager.getInstance().addCanInfoChangedListener(l);
    }

    public boolean sendCanDataToMcu(byte[] canData) {
        return McuManagerService.getInstance().sendData(5, canData);
    }

    public boolean unregistCanInfoChangeListener(RegistManager.ICanInfoChangedListener l) {
        return RegistManager.getInstance().removeCanInfoChangedListener(l);
    }
}
