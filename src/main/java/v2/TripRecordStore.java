package v2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The OBD trips, in the database obd_trips.db: a trip is recorded when the OBD reader starts.
 */
public class TripRecordStore {

    private static TripRecordStore instance;
    private final Context context;
    private final SQLiteDatabase db;

    private TripRecordStore(Context context) {
        this.context = context;
        db = context.openOrCreateDatabase("obd_trips.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS trips (_id INTEGER PRIMARY KEY AUTOINCREMENT, start_date INTEGER)");
    }

    /** One store a process; a new application context (a new test) opens it again. */
    public static synchronized TripRecordStore getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TripRecordStore(context.getApplicationContext());
        }
        return instance;
    }

    /** Records a trip starting now. */
    public TripRecord startTrip() {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("start_date", now);
        return new TripRecord(db.insert("trips", null, values), now);
    }

    /** Every trip, oldest first. */
    public List<TripRecord> getAll() {
        List<TripRecord> trips = new ArrayList<>();
        try (Cursor cursor = db.query("trips", null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) trips.add(new TripRecord(cursor.getLong(0), cursor.getLong(1)));
        }
        return trips;
    }

    public boolean delete(long id) {
        return db.delete("trips", "_id = " + id, null) > 0;
    }
}
