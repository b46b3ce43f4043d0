package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the radio database and creates the radio_stations table on first open. The editors read
 * rows with "select *", so the column order is fixed: 0 _id, 1 fm, 2 name, 5 image_data.
 */
public class NativeInterfaces extends SQLiteOpenHelper {

    private static final String DB_NAME = "fcc_radio_db.db";
    private static final int DB_VERSION = 1;

    public NativeInterfaces(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE radio_stations (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "fm TEXT, " +
                "name TEXT, " +
                "extra_one TEXT, " +
                "extra_two INTEGER, " +
                "image_data BLOB);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS radio_stations");
        onCreate(sqLiteDatabase);
    }

    /**
     * The name stored for a frequency as the editors write it ("101.3" for FM, "1530" for AM), or
     * null when there is no such station.
     */
    public static String findStationName(Context context, String fm) {
        NativeInterfaces helper = new NativeInterfaces(context);
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("select name from radio_stations where fm = ?", new String[]{fm})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            helper.close();
        }
    }
}
