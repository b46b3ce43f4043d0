package v2;

import java.text.DateFormat;
import java.util.Date;

/** One OBD trip: its row id in TripRecordStore and when it started. */
public class TripRecord {

    private final long id;
    private final long startDate;

    public TripRecord(long id, long startDate) {
        this.id = id;
        this.startDate = startDate;
    }

    public long getId() {
        return id;
    }

    /** The trip list's row text: the start date and time. */
    @Override
    public String toString() {
        return DateFormat.getDateTimeInstance().format(new Date(startDate));
    }
}
