/*
 * Links a remote service to a CallbackStub and manages which event ids the service should deliver
 * to it. register records listeners only in the local stub. enableIds and setTrackedIds ask the
 * service to enable those ids for the stub, and setTrackedIds also remembers the ids.
 * resubscribeAll later unregisters and re-enables each remembered id. setService stores the
 * service before calling the subclass hook onServiceConnected.
 */
package app.ipc;

import android.os.RemoteException;

import app.remote.IRemoteListener;
import app.remote.IRemoteService;

public abstract class RemoteTracker {

    IRemoteService service;
    protected CallbackStub callbacks = new CallbackStub();
    int[] trackedIds;

    /**
     * A null listener registers nothing, and a null or empty id list is ignored. Each id becomes
     * its own registration in the stub.
     */
    void register(CallbackStub.Listener listener, int... ids) {
        if (ids != null && ids.length != 0) {
            for (int id : ids) {
                if (listener != null) {
                    callbacks.registerCallback(listener, id);
                }
            }
        }
    }


    IRemoteService getService() {
        return service;
    }

    void enableIds(int... ids) {
        if (ids != null && ids.length > 0 && service != null) {
            // This local variable shadows the field, so enableIds does not remember the ids.
            // resubscribeAll will not repeat them.
            int[] trackedIds = ids;
            for (int id : trackedIds) {
                applyEnabled(callbacks, id, true);
            }
        }
    }

    /**
     * The enabled flag is sent to the service as 1 or 0. This does nothing while no service is
     * set. A RemoteException is printed and swallowed, so the caller gets no sign of failure.
     */
    void applyEnabled(IRemoteListener listener, int eventId, boolean enabled) {
        if (service != null) {
            try {
                service.registerListener(listener, eventId, enabled ? 1 : 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    void setTrackedIds(int... ids) {
        if (ids != null) {
            // The ids are stored even while the service is null. In that case applyEnabled does
            // nothing for them until resubscribeAll runs after a service is set.
            trackedIds = ids;
            for (int id : trackedIds) {
                applyEnabled(callbacks, id, true);
            }
        }
    }

    void setService(IRemoteService remoteService) {
        // The service is assigned first so that onServiceConnected can reach it through
        // getService.
        service = remoteService;
        onServiceConnected();
    }

    abstract void onServiceConnected();

    void applyUnregister(IRemoteListener listener, int id) {
        if (service != null) {
            try {
                service.unregisterListener(listener, id);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    void resubscribeAll() {
        // Each tracked id has the stub unregistered here and then enabled again.
        if (trackedIds == null || trackedIds.length == 0) return;
        // For each remembered id, the stub is first unregistered and then enabled again, so each
        // id ends up registered once more on the current service.
        for (int id : trackedIds) {
            applyUnregister(callbacks, id);
            applyEnabled(callbacks, id, true);
        }
    }

}
