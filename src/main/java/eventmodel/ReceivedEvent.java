/*
 * An immutable Event2 that also carries a direction. The constructor is private, so events are
 * made only through the Builder that builder returns.
 */
package eventmodel;

public final class ReceivedEvent extends Event2 {

    /**
     * This direction is a separate type from SentEvent's, so values of the two cannot be mixed.
     */
    public enum ReceivedEventDirection { RECEIVED, SENT }

    private final ReceivedEventDirection direction;

    private ReceivedEvent(ReceivedEventDirection direction, long id, double primaryMetric, double secondaryMetric) {
        super(id, primaryMetric, secondaryMetric);
        this.direction = direction;
    }

    public ReceivedEventDirection getDirection() {
        return direction;
    }

    /**
     * The direction and id are fixed here. Either metric that is never set stays 0.0.
     */
    public static Builder builder(ReceivedEventDirection direction, long id) {
        return new Builder(direction, id);
    }

    public static final class Builder {
        private final ReceivedEventDirection direction;
        private final long id;
        private double primaryMetric;
        private double secondaryMetric;

        /**
         * The constructor is package-private, so code outside eventmodel has to start from
         * builder().
         */
        Builder(ReceivedEventDirection direction, long id) {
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
         * Each call makes a new event from the values set so far, so one builder can make several
         * events.
         */
        public ReceivedEvent build() {
            return new ReceivedEvent(direction, id, primaryMetric, secondaryMetric);
        }
    }
}
