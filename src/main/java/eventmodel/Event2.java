package eventmodel;

/**
 * An event with an id and two metrics; ReceivedEvent and SentEvent add their direction.
 */
public abstract class Event2 {
    final long id;
    final double primaryMetric;
    final double secondaryMetric;

    Event2(long id, double primaryMetric, double secondaryMetric) {
        this.id = id;
        this.primaryMetric = primaryMetric;
        this.secondaryMetric = secondaryMetric;
    }

    public long getId() {
        return id;
    }

    public double getPrimaryMetric() {
        return primaryMetric;
    }

    public double getSecondaryMetric() {
        return secondaryMetric;
    }
}
