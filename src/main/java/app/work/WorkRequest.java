package app.work;

import android.os.Build;

import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.impl.model.WorkSpec;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class WorkRequest {

    private UUID workId;

    private Set<String> tags;

    private WorkSpec workSpec;

    /**
     * The tags set is stored as given, and getTags returns that same set.
     */
    protected WorkRequest(UUID id,
                          WorkSpec workSpec,
                          Set<String> tags) {
        this.workId = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }

    /**
     * @return The id of this {@link WorkRequest} as a {@link String}
     */
    public String getStringId() {
        return workId.toString();
    }

    /**
     * @return The set of tags applied to this {@link WorkRequest}
     * @see WorkRequest.Builder#addTag(String)
     */
    public Set<String> getTags() {
        return tags;
    }

    /**
     * @return The {@link WorkSpec} for this {@link WorkRequest}
     */
    public WorkSpec getWorkSpec() {
        return workSpec;
    }

    /**
     * A builder for {@link WorkRequest}s.
     */
    public abstract static class Builder<B extends Builder<?, ?>, W extends WorkRequest> {

        boolean backoffSet = false;
        UUID id;
        WorkSpec workSpec;
        Set<String> tags = new HashSet<>();
        Class<? extends ListenableWorker> workerClass;

        /**
         * Every builder starts with a random id and a WorkSpec keyed by it. It also tags the
         * request with the worker class name, so that tag is always present.
         */
        Builder(Class<? extends ListenableWorker> workerClass) {
            id = UUID.randomUUID();
            this.workerClass = workerClass;
            workSpec = new WorkSpec(id.toString(), workerClass.getName());
            addTag(workerClass.getName());
        }

        /**
         * Lets addTag return the concrete builder type so calls can be chained.
         */
        abstract B self();

        /**
         * Adds a tag to the {@link WorkRequest}.
         *
         * @param tag A tag for this work
         * @return The current {@link Builder}
         */
        public final B addTag(String tag) {
            // Tags are kept in a HashSet, so duplicates are stored once.
            tags.add(tag);
            return self();
        }

        /**
         * @return A new {@link WorkRequest}
         */
        public final W build() {
            // The request is created before validation. If validation throws, this instance is
            // discarded.
            W returnValue = createWorkRequest();
            Constraints constraints = workSpec.constraints;

            // Content-URI triggers count only on API 24+, and device idle only on 23+. Network and
            // storage constraints are not in this list, so expedited work may use them.
            boolean contentUriTrigger =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && constraints.hasContentUriTriggers();
            boolean hasConstraints = contentUriTrigger
                    || constraints.requiresBatteryNotLow()
                    || constraints.requiresCharging()
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && constraints.requiresDeviceIdle();

            WorkSpec workSpec = this.workSpec;
            // Expedited work must have none of the constraints above and no initial delay.
            if (workSpec.expedited) {
                if (hasConstraints) {
                    throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
                }
                if (workSpec.initialDelay > 0) {
                    throw new IllegalArgumentException("Expedited jobs cannot be delayed");
                }
            }

            // A fresh id and a copied WorkSpec let the same builder produce another request that
            // does not share its id or spec with the one just returned.
            id = UUID.randomUUID();
            // Create a new WorkSpec based on the current one.
            this.workSpec = new WorkSpec(this.workSpec);
            this.workSpec.id = id.toString();
            return returnValue;
        }

        /**
         * @return The instance of W used for this {@link Builder}
         */
        abstract W createWorkRequest();
    }
}
