/*
 * Tracks a value of type T and tells ConstraintListeners when it changes. Subclasses supply the
 * initial value and start or stop the underlying tracking. Adding the first listener computes the
 * initial state and starts tracking, and each newly added listener is given the current state at
 * once. Removing the last listener stops tracking. setState replaces the state under the lock and
 * posts notifications to the main thread executor. All changes to the listener set and state go
 * through one lock.
 */
package app.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import androidx.work.Logger;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public abstract class ConstraintTracker<T> {
    private static final String TAG = Logger.tagWithPrefix("ConstraintTracker");
    protected final TaskExecutor taskExecutor;

    protected final Context context;
    T state;
    private final Object lock = new Object();
    /**
     * Being a set, it ignores a listener that is added twice. Iteration follows insertion order,
     * so listeners are notified in the order they were added.
     */
    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();

    ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        // The application context is kept rather than the caller's context.
        this.context = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public abstract T computeInitialState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public void addListener(ConstraintListener<T> listener) {
        synchronized (this.lock) {
            // add returns false for a listener already present, so a duplicate add neither starts
            // tracking nor delivers the state again.
            if (this.listeners.add(listener)) {
                // Tracking starts with the first listener
                if (this.listeners.size() == 1) {
                    this.state = computeInitialState();
                    Logger.get().debug(TAG, String.format("%s: initial state = %s", getClass().getSimpleName(), this.state));
                    startTracking();
                }
                // The new listener is called synchronously on the caller's thread while the lock
                // is held, not through the main thread executor.
                listener.onConstraintChanged(this.state);
            }
        }
    }

    public void removeListener(ConstraintListener<T> listener) {
        synchronized (this.lock) {
            // Tracking stops only when this call actually removed the listener and left the set
            // empty.
            if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    public void setState(final T newState) {
        synchronized (this.lock) {
            // The reference check skips same-object updates, including null to null. equals then
            // skips equal values. A null newState replacing a non-null state still counts as a
            // change.
            if (this.state != newState) {
                if (this.state == null || !this.state.equals(newState)) {
                    this.state = newState;
                    // The snapshot shields the posted loop from later adds and removes. However,
                    // the Runnable reads the state field when it runs, so two quick changes can
                    // both deliver the latest value.
                    final List<ConstraintListener<T>> listenersCopy = new ArrayList<>(this.listeners);
                    this.taskExecutor.getMainThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            for (ConstraintListener<T> listener : listenersCopy) {
                                listener.onConstraintChanged(ConstraintTracker.this.state);
                            }
                        }
                    });
                }
            }
        }
    }
}
