/*
 * Receives events from a remote service through a binder stub and hands each one to the local
 * listeners registered for its id, on the main thread. dispatchEvent wraps the event's payload in
 * a PendingDispatch and posts it to a Handler on the main looper. When the posted Runnable runs,
 * it calls onUpdate on every Registration whose id equals the event id. Registrations sit in a
 * plain list, and registerCallback skips a pair of listener and id that is already present.
 */
package app.ipc;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import app.remote.IRemoteListener;

public class CallbackStub extends IRemoteListener.RemoteListenerStub {
    /**
     * Holds one entry per pair of listener and id, kept in insertion order. Dispatch reads this
     * list on the main thread.
     */
    List<Registration> listeners = new ArrayList<>();
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void dispatchEvent(int eventId, int[] ints, float[] floats, String[] strings) throws RemoteException {
        // The arrays are stored by reference, not copied. Listeners therefore see whatever the
        // arrays hold when the posted Runnable runs.
        PendingDispatch pendingDispatch = new PendingDispatch(eventId, ints, floats, strings);
        pendingDispatch.post();
    }

    void registerCallback(Listener listener, int listenerId) {
        Registration registration = new Registration(listener, listenerId);
        // contains relies on Registration.equals, so the same listener may be registered under
        // several ids, but only once per id.
        if (!listeners.contains(registration)) {
            listeners.add(registration);
        }
    }

    class PendingDispatch {
        public PendingDispatch(int eventId, int[] ints, float[] floats, String[] strings) {
            this.eventId = eventId;
            this.ints = ints;
            this.floats = floats;
            this.strings = strings;
        }

        int eventId;
        int[] ints;
        float[] floats;
        String[] strings;

        /**
         * Each PendingDispatch builds its own Runnable. Every post therefore carries the payload
         * of its own event.
         */
        Runnable dispatcher = new Dispatcher();

        class Dispatcher implements Runnable {

            @Override
            public void run() {
                // this method runs on main uiThread so we don't have to concurrently dispatch the lists
                for (Registration registration : listeners) {
                    // An event reaches only the registrations whose id matches. An event with no
                    // matching registration is dropped without notice.
                    if (registration.listenerId == eventId) {
                        registration.listener.onUpdate(eventId, ints, floats, strings);
                    }
                }
            }
        }

        void post() {
            if (mainHandler != null) {
                mainHandler.post(dispatcher);
            }
        }
    }

    class Registration {
        Listener listener;
        int listenerId;

        public Registration(Listener listener, int listenerId) {
            this.listener = listener;
            this.listenerId = listenerId;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Registration) {
                Registration r = (Registration) o;
                // Two registrations are equal when their ids match and their listeners are equal
                // by the listener's own equals.
                return ((listenerId == r.listenerId) && r.listener.equals(listener));
            }
            // o is not a Registration here, so this can only be true when o is this same object.
            // In practice it returns false.
            return super.equals(o);
        }
    }

    public interface Listener {
        void onUpdate(int eventId, int[] ints, float[] floats, String[] strings);
    }
}
