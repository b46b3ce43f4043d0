package app.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.constraints.Listener;
import app.taskexecutor.TaskExecutor;
import app.work.Logger;

/**
 * Listeners are held in insertion order and a listener added twice counts once. Tracking runs only
 * while at least one listener is registered.
 */
public abstract class ConstraintTracker<T> {
    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");
    protected final TaskExecutor taskExecutor;

    protected final Context context;
    T state;
    private final Object lock = new Object();
    private final Set<Listener<T>> listeners = new LinkedHashSet<>();

    ConstraintTracker(Context context, TaskExecutor taskExecutor2) {
        // The application context is kept so the tracker does not hold a shorter-lived Context.
        this.context = context.getApplicationContext();
        this.taskExecutor = taskExecutor2;
    }

    public abstract T computeInitialState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public void addListener(Listener<T> listener) {
        synchronized (this.lock) {
            if (this.listeners.add(listener)) {
                // Tracking starts with the first listener
                if (this.listeners.size() == 1) {
                    // The state is computed before startTracking, so the first listener gets a
                    // value on the caller's thread.
                    this.state = computeInitialState();
                    Logger.get().debug(TAG, String.format("%s: initial state = %s", new Object[]{getClass().getSimpleName(), this.state}));
                    startTracking();
                }
                // Only newly added listeners are notified; adding an existing one again does
                // nothing.
                listener.onStateChanged(this.state);
            }
        }
    }

    public void removeListener(Listener<T> listener) {
        synchronized (this.lock) {
            if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    public void setState(final T newState) {
        synchronized (this.lock) {
            // The reference check skips same-object and null-to-null updates. A change to or from
            // null still notifies.
            if (this.state != newState) {
                if (this.state == null || !this.state.equals(newState)) {
                    this.state = newState;
                    // Taking the copy under the lock means adds and removes after this point do
                    // not affect this dispatch.
                    final List<Listener<T>> listenersCopy = new ArrayList<>(this.listeners);
                    this.taskExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            for (Listener<T> listener : listenersCopy) {
                                // Each listener receives the state field as read when the task
                                // runs, not newState.
                                listener.onStateChanged(ConstraintTracker.this.state);
                            }
                        }
                    });
                }
            }
        }
    }
}
