/*
 * An immutable Event2 with a direction of its own type. It is made only through the Builder,
 * because the constructor is private.
 */
package eventmodel;

public final class SentEvent extends Event2 {

    /**
     * The direction names differ from ReceivedEvent's, and the enum is a separate type.
     */
    public enum SentEventDirection { RECV, SENT }

    private final SentEventDirection direction;

    private SentEvent(SentEventDirection direction, long id, double primaryMetric, double secondaryMetric) {
        super(id, primaryMetric, secondaryMetric);
        this.direction = direction;
    }

    public SentEventDirection getDirection() {
        return direction;
    }

    /**
     * The direction and id are given up front. A metric that is not set builds as 0.0.
     */
    public static Builder builder(SentEventDirection direction, long id) {
        return new Builder(direction, id);
    }

    public static final class Builder {
        private final SentEventDirection direction;
        private final long id;
        private double primaryMetric;
        private double secondaryMetric;

        /**
         * The constructor is package-private, so builder() is the only way in from other packages.
         */
        Builder(SentEventDirection direction, long id) {
            this.direction = direction;
            this.id = id;
        }

        public Builder setPrimaryMetric(double primaryMetric) {
            this.primaryMetric = primaryMetric;
            return this;
        }

        public Builder setSecondaryMetric(double secondaryMetric) {
            this.secondaryMetric = secondaryMetric;
            return this;
        }

        /**
         * Each call builds a fresh event from the values the builder holds at that moment.
         */
        public SentEvent build() {
            return new SentEvent(direction, id, primaryMetric, secondaryMetric);
        }
    }
}
