package app.routes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved destinations (route points): fcc_routes_db.db, table routes_links with the name, the
 * point (as text) and the icon of each.
 */
public class RouteDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "fcc_routes_db.db";
    private static final int DATABASE_VERSION = 1;

    public RouteDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE routes_links (_id INTEGER PRIMARY KEY AUTOINCREMENT, dest_name TEXT, "
                + "dest_lat TEXT, dest_lon TEXT, dest_icon BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
