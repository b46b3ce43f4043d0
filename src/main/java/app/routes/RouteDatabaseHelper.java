package app.routes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the routes database: the destinations (routes_links) that the minimap, the destinations
 * screen and the route editor read and edit, each with its name, coordinates and icon.
 */
public class RouteDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "fcc_routes_db.db";
    private static final int DB_VERSION = 1;

    public RouteDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE routes_links (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "dest_name TEXT, " +
                "dest_lat TEXT, " +
                "dest_lon TEXT, " +
                "dest_icon BLOB);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
