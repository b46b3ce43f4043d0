/*
 * Abstract entry point for scheduling work. getInstance and initialize delegate to
 * WorkManagerImpl, and enqueue wraps one request in a one-element list for enqueueRequests, which
 * subclasses implement.
 */
package app.work;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.work.Configuration;

import java.util.Collections;
import java.util.List;

import app.work.impl.WorkManagerImpl;

@SuppressLint("AddedAbstractMethod")
public abstract class WorkManager {

    protected WorkManager() {
    }
    public static WorkManager getInstance(Context context) {
        return WorkManagerImpl.getInstance(context);
    }

    public static void initialize(Context context, Configuration configuration) {
        WorkManagerImpl.initialize(context, configuration);
    }

    /**
     * The list is immutable, so enqueueRequests implementations must not modify it.
     */
    public final Operation enqueue(WorkRequest workRequest) {
        return enqueueRequests(Collections.singletonList(workRequest));
    }

    /**
     * @param requests The {@link WorkRequest}s to enqueue
     * @return An {@link Operation} for the enqueued requests
     */
    public abstract Operation enqueueRequests(List<? extends WorkRequest> requests);
}
