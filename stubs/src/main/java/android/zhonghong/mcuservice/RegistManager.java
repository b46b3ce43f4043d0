package android.zhonghong.mcuservice;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the head unit's RegistManager, which holds the listeners for changes the MCU
 * reports and the system keys an app has claimed. With no unit present nothing is reported: it
 * only keeps the registrations. Adding a listener twice keeps one entry; removing one that is not
 * registered returns false.
 */
public class RegistManager {

    public interface ICanInfoChangedListener {}

    public interface ICustomerInfoChangedListener {}

    public interface IFmSenderInfoChangedListener {}

    public interface ISettingsInfoChangedListener {}

    public interface IMcuHardKeyChangedListener {}

    public interface ISystemKeyInfoChangedListener {}

    public interface ISystemInfoChangedListener {
        void notify(int[] changed, SystemInfo info);
    }

    public interface IRadioInfoChangedListener {
        void notify(int[] changed, RadioInfo info);
    }

    private static final RegistManager instance = new RegistManager();

    private final List<ICanInfoChangedListener> can = new CopyOnWriteArrayList<>();
    private final List<ICustomerInfoChangedListener> customer = new CopyOnWriteArrayList<>();
    private final List<IFmSenderInfoChangedListener> fmSender = new CopyOnWriteArrayList<>();
    private final List<ISettingsInfoChangedListener> settings = new CopyOnWriteArrayList<>();
    private final List<IMcuHardKeyChangedListener> mcuKey = new CopyOnWriteArrayList<>();
    private final List<ISystemKeyInfoChangedListener> systemKey = new CopyOnWriteArrayList<>();
    private final List<ISystemInfoChangedListener> system = new CopyOnWriteArrayList<>();
    private final List<IRadioInfoChangedListener> radio = new CopyOnWriteArrayList<>();
    private final Set<Integer> systemKeys = new HashSet<>();

    public static RegistManager getInstance() {
        return instance;
    }

    public boolean addCanInfoChangedListener(ICanInfoChangedListener l) { return add(can, l); }
    public boolean removeCanInfoChangedListener(ICanInfoChangedListener l) { return can.remove(l); }
    public boolean addCustomerInfoChangedListener(ICustomerInfoChangedListener l) { return add(customer, l); }
    public boolean removeCustomerInfoChangedListener(ICustomerInfoChangedListener l) { return customer.remove(l); }
    public boolean addFmSenderInfoChangedListener(IFmSenderInfoChangedListener l) { return add(fmSender, l); }
    public boolean removeFmSenderInfoChangedListener(IFmSenderInfoChangedListener l) { return fmSender.remove(l); }
    public boolean addSettingsInfoChangedListener(ISettingsInfoChangedListener l) { return add(settings, l); }
    public boolean removeSettingsInfoChangedListener(ISettingsInfoChangedListener l) { return settings.remove(l); }
    public boolean addMcuKeyInfoChangedListener(IMcuHardKeyChangedListener l) { return add(mcuKey, l); }
    public boolean removeMcuKeyInfoChangedListener(IMcuHardKeyChangedListener l) { return mcuKey.remove(l); }
    public boolean addSystemKeyInfoChangedListener(ISystemKeyInfoChangedListener l) { return add(systemKey, l); }
    public boolean removeSystemKeyInfoChangedListener(ISystemKeyInfoChangedListener l) { return systemKey.remove(l); }
    public boolean addSysInfoChangedListener(ISystemInfoChangedListener l) { return add(system, l); }
    public boolean removeSysInfoChangedListener(ISystemInfoChangedListener l) { return system.remove(l); }
    public boolean addRadioInfoChangedListener(IRadioInfoChangedListener l) { return add(radio, l); }

    public synchronized boolean addSystemKey(int code) { return systemKeys.add(code); }
    public synchronized boolean removeSystemKey(int code) { return systemKeys.remove(code); }

    private static <T> boolean add(List<T> list, T listener) {
        if (listener == null || list.contains(listener)) return false;
        return list.add(listener);
    }
}
