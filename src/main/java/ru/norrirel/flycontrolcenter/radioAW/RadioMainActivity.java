/*
 * Lists every radio_stations row ordered by numeric frequency and opens an editor for the tapped
 * row: RadioActivityAm when the frequency has no "." or ",", RadioActivity otherwise. onResume
 * reopens the database and re-queries each time, so edits made in either editor show on return.
 * The previous cursor is closed only after the new one is in the adapter, and onDestroy closes the
 * database and cursor.
 */
package ru.norrirel.flycontrolcenter.radioAW;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.android.fcclauncher.Launcher;

import app.icons.ProfileCursorAdapter;
import db.NativeInterfaces;
import ru.norrirel.flycontrolcenter.R;

public class RadioMainActivity extends AppCompatActivity {
    ListView stationList;
    NativeInterfaces dbHelper;
    /**
     * The database is reopened and the cursor replaced in every onResume; the adapter reads the
     * cursor directly.
     */
    SQLiteDatabase database;
    Cursor cursor;
    SimpleCursorAdapter adapter;

    // Stations whose frequency has a decimal separator are FM, the others AM
    private boolean isFmStation(long id) {
        // Ids of 0 or below, missing rows, a null fm and any error all fall through to true and
        // open the FM editor.
        if (id > 0) {
            try {
                Cursor row = this.database.rawQuery("select * from radio_stations where _id=?", new String[]{String.valueOf(id)});
                try {
                    row.moveToFirst();
                    String fm = row.getString(1);
                    if (fm != null) {
                        return fm.contains(".") || fm.contains(",");
                    }
                } finally {
                    // The finally closes the cursor even when the return above is taken.
                    row.close();
                }
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    /**
     * Adding a station always opens the FM editor.
     */
    public void onAddClicked(View view) {
        startActivity(new Intent(getApplicationContext(), RadioActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("RadioMainActivity", "RadioMainActivity onCreate");
        setContentView(R.layout.activity_radio);
        this.stationList = (ListView) findViewById(R.id.radio_list);
        this.dbHelper = new NativeInterfaces(getApplicationContext());
        // When Launcher.customArrowEnabled is false, the FM button's label gets " (PREMIUM)"
        // added.
        if (!Launcher.customArrowEnabled) {
            ((Button) findViewById(R.id.button2)).setText(getString(R.string.app_fm) + " (PREMIUM)");
        }
        this.stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id is the row's _id, which the cursor adapter takes from the _id column.
                Intent intent = new Intent(getApplicationContext(), RadioMainActivity.this.isFmStation(id) ? RadioActivity.class : RadioActivityAm.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("RadioMainActivity", "RadioMainActivity onDestroy");
        this.database.close();
        this.cursor.close();
        this.database = null;
        this.cursor = null;
        this.adapter = null;
        this.dbHelper = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("RadioMainActivity", "RadioMainActivity onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("RadioMainActivity", "RadioMainActivity onResume");
        // Reopened on every resume, so lists shown after the editors finish read current data.
        this.database = this.dbHelper.getReadableDatabase();
        try {
            Cursor oldCursor = this.cursor;
            // Casting gives numeric order: "530" comes before "1530", while text order would put
            // "1530" first.
            this.cursor = this.database.rawQuery("select * from radio_stations ORDER BY CAST(fm AS FLOAT) ASC", null);
            if (this.cursor != null) {
                // Maps image_data, fm and name to the row's image, frequency and second text
                // views.
                this.adapter = new ProfileCursorAdapter(this, R.layout.item_radio, this.cursor, new String[]{"image_data", "fm", "name"}, new int[]{R.id.radioStationImage, R.id.radioStationFm, R.id.text2});
                this.stationList.setAdapter(this.adapter);
            }
            // The old cursor is closed after the list has switched to the new one, so the list
            // never shows closed data.
            if (oldCursor != null && oldCursor != this.cursor) {
                oldCursor.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
