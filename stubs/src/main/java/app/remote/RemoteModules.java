package app.remote;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Teyes (SYU) head unit's car service, a vendor device service that is not
 * rebuilt here. It has one module per number (the unit's main, sound and other modules). A module
 * keeps the listeners that follow each event id and the commands sent to it; report hands the
 * listeners of an id what the unit reports.
 */
public class RemoteModules {

    private static final Map<Integer, Module> modules = new HashMap<>();

    /** The module of that number, the same one on every call. */
    public static synchronized IRemoteService getModule(int number) {
        Module module = modules.get(number);
        if (module == null) {
            module = new Module();
            modules.put(number, module);
        }
        return module;
    }

    public static class Module implements IRemoteService {

        private final Map<Integer, List<IRemoteListener>> listeners = new HashMap<>();

        /** The commands sent, oldest first: the command number followed by its int values. */
        public final List<int[]> commands = new ArrayList<>();

        @Override
        public synchronized void registerListener(IRemoteListener listener, int id, int enable) {
            if (enable == 0) {
                unregisterListener(listener, id);
                return;
            }
            List<IRemoteListener> list = listeners.get(id);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(id, list);
            }
            if (!list.contains(listener)) list.add(listener);
        }

        @Override
        public synchronized void unregisterListener(IRemoteListener listener, int id) {
            List<IRemoteListener> list = listeners.get(id);
            if (list != null) list.remove(listener);
        }

        @Override
        public synchronized void sendCommand(int command, int[] ints, float[] floats, String[] strings) {
            int[] sent = new int[1 + (ints == null ? 0 : ints.length)];
            sent[0] = command;
            if (ints != null) System.arraycopy(ints, 0, sent, 1, ints.length);
            commands.add(sent);
        }

        /** The unit reports values of an event id: every listener that follows the id gets them. */
        public void report(int id, int... values) throws RemoteException {
            List<IRemoteListener> list;
            synchronized (this) {
                list = listeners.containsKey(id) ? new ArrayList<>(listeners.get(id)) : new ArrayList<IRemoteListener>();
            }
            for (IRemoteListener listener : list) listener.dispatchEvent(id, values, null, null);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
