/*
 * Passes customer-data listener registration to RegistManager and sends bytes through
 * McuManagerService.sendData with 6, the same value as CUSTOMERINFO_DOMAIN.
 */
package android.zhonghong.mcuservice;

public class CustomerProxy {
    public boolean registCustomerInfoChangedListener(RegistManager.ICustomerInfoChangedListener l) {
        return RegistManager.getInstance().addCustomerInfoChangedListener(l);
    }

    public boolean sendCustomerDataToMcu(byte[] Data) {
        return McuManagerService.getInstance().sendData(6, Data);
    }

    public boolean unregistCustomerInfoChangeListener(RegistManager.ICustomerInfoChangedListener l) {
        return RegistManager.getInstance().removeCustomerInfoChangedListener(l);
    }
}
