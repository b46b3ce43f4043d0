/*
 * Decodes the parcel that McuManagerService.getPracel(4, 4) returns through
 * McuHardKeyInfo.CREATOR, and passes listener changes to RegistManager.
 */
package android.zhonghong.mcuservice;

public class McuHardKeyProxy {
    public McuHardKeyInfo getMcuDataInfo() {
        return McuHardKeyInfo.CREATOR.createFromParcel(McuManagerService.getInstance().getPracel(4, 4));
    }

    public boolean registKeyInfoChangedListener(RegistManager.IMcuHardKeyChangedListener l) {
        return RegistManager.getInstance().addMcuKeyInfoChangedListener(l);
    }

    public boolean unregistKeyInfoChangedListener(RegistManager.IMcuHardKeyChangedListener l) {
        // The removal result is dropped; true is returned whatever it was.
        RegistManager.getInstance().removeMcuKeyInfoChangedListener(l);
        return true;
    }
}
