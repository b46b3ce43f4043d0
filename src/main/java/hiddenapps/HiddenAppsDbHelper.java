/*
 * Creates and versions a local SQLite database with one hidden_apps table, seeded with one default
 * row.
 */
package hiddenapps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HiddenAppsDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "fcc_hiddenapps_db.db";
    private static final int DB_VERSION = 1;

    public HiddenAppsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        final String SQL_CREATE_APPS_TABLE =
                "CREATE TABLE hidden_apps (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "app TEXT, " +
                        "name TEXT, " +
                        "extra_one TEXT, " +
                        "extra_two INTEGER);";
        sqLiteDatabase.execSQL(SQL_CREATE_APPS_TABLE);

        // The seed row is added only here. SQLiteOpenHelper runs onCreate only when the database
        // does not exist yet.
        final String SQL_INSERT_APPS_TABLE =
                "INSERT INTO hidden_apps (app, name, extra_one, extra_two) VALUES ('com.android.flyaudioui', 'com.android.flyaudioui', 'FlyAudio Apps', 1);";
        sqLiteDatabase.execSQL(SQL_INSERT_APPS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Raising DB_VERSION drops the table, losing every stored row, and rebuilds it with only
        // the seed row.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS hidden_apps");
        onCreate(sqLiteDatabase);
    }
}
