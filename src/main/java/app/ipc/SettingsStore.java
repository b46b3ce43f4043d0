package app.ipc;

import android.content.Context;
import android.os.RemoteException;
import android.util.SparseArray;

import app.remote.IRemoteService;
import app.remote.RemoteModules;

/**
 * The Teyes (SYU) unit's car data, one tracker per module of the unit's car service (0 main,
 * 1 source, 4 sound, ...). A request names the event ids of a module to follow once the service
 * is there; listeners get those ids' updates on the main thread; commands go to a module.
 */
public class SettingsStore {

    final Context context;
    final SparseArray<ModuleTracker> modules = new SparseArray<>();

    public SettingsStore(Context context) {
        this.context = context;
    }

    ModuleTracker module(int module) {
        ModuleTracker tracker = modules.get(module);
        if (tracker == null) {
            tracker = new ModuleTracker();
            modules.put(module, tracker);
        }
        return tracker;
    }

    public void addRequest(int module, int[] ids) {
        module(module).setTrackedIds(ids);
    }

    public void addListener(int module, CallbackStub.Listener listener, int... ids) {
        module(module).register(listener, ids);
    }

    /** Connects each module to the unit's car service; each then follows its requested ids. */
    public void start() {
        for (int i = 0; i < modules.size(); i++) {
            modules.valueAt(i).setService(RemoteModules.getModule(modules.keyAt(i)));
        }
    }

    /** Sends a command with one value to a module; nothing is sent before the service is there. */
    public void sendCommand(int module, int command, int value) {
        IRemoteService service = module(module).getService();
        if (service == null) return;
        try {
            service.sendCommand(command, new int[]{value}, null, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    static class ModuleTracker extends RemoteTracker {
        @Override
        void onServiceConnected() {
            setTrackedIds(trackedIds);
        }
    }
}
