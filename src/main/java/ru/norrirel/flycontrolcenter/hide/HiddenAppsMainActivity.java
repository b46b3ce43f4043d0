package ru.norrirel.flycontrolcenter.hide;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.ToastUtil;
import hiddenapps.HiddenAppsDbHelper;

import ru.norrirel.flycontrolcenter.R;

/**
 * Lists rows of the hidden_apps table. Tapping a row deletes it and refreshes the list.
 */
public class HiddenAppsMainActivity extends androidx.appcompat.app.AppCompatActivity {

    ListView listView;
    TextView countLabel;
    SQLiteDatabase database;
    Cursor cursor;
    HiddenAppsDbHelper dbHelper;
    SimpleCursorAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("HiddenAppsMainActivity", "HiddenAppsMainActivity onCreate");
        setContentView(R.layout.activity_hidden_apps_main);


        // find our listview
        // and set a listener to detect clicks
        countLabel = ((TextView) findViewById(R.id.hidden_apps_count));
        listView = (ListView)findViewById(R.id.hidden_apps_listview);
        AdapterView.OnItemClickListener onClickListener  = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // id is the adapter row id, which SimpleCursorAdapter reads from the _id column.
                // The query must therefore return _id for the delete to hit the tapped row.
                database.delete("hidden_apps", "_id = ?", new String[] { String.valueOf(id)});
                ToastUtil.showLongToast(getApplicationContext(), getString(R.string.restart_launcher_needed));
                // The launcher is notified before reloading, so the list and count show the table
                // after the delete.
                AppUtils.notifyAppsChanged(getApplicationContext());
               loadHiddenApps();
            }
        };

        listView.setOnItemClickListener(onClickListener);
        // Only the helper is created here. The database and cursor are opened in onResume, which
        // always follows onCreate.
        dbHelper = new HiddenAppsDbHelper(getApplicationContext());


    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d("HiddenAppsMainActivity", "HiddenAppsMainActivity onDestroy");
        // Closes the cursor and database most recently opened by onResume or loadHiddenApps.
        cursor.close();
        database.close();
    }

    @Override
    public void onPause(){
        super.onPause();
        Log.d("HiddenAppsMainActivity", "HiddenAppsMainActivity onPause");
    }

    /**
     * Repeats the query from onResume. Each call replaces cursor, adapter and the count label.
     */
    private void loadHiddenApps(){
        if (cursor != null) cursor.close();
// get reference to our database connection
        database = dbHelper.getReadableDatabase(); //open the database

        // get the data from database
        cursor = database.rawQuery("select * from hidden_apps", null);
        // columns shown in the two lines of each row
        String[] from = new String[] { "extra_one", "name" };
        // and we want to display all these information in the two elements of our view
        int[] to = new int[] { android.R.id.text1, android.R.id.text2};

        if (cursor != null) {

            // Flags 0 means no automatic requery, so changes show only when a new adapter is
            // built.
            adapter = new SimpleCursorAdapter(
                    this, // context
                    android.R.layout.two_line_list_item, // the layout of the row
                    cursor, // cursor (set of DB records to map)
                    from, // DB Columns to use
                    to, // the view IDs of the elements to fill
                    0); // flags
            // Appends the row count to the label text, e.g. three hidden apps give the label
            // followed by "3".
            countLabel.setText(getString(R.string.hidden_apps_total) + String.valueOf(cursor.getCount()));

            // The final step: Set the adapter to rule the listview (attach it)
            listView.setAdapter(adapter);
        }

    }

    @Override
    public void onResume(){
        super.onResume();

        Log.d("HiddenAppsMainActivity", "HiddenAppsMainActivity onResume");
        if (cursor != null) cursor.close();

        // get reference to our database connection
        database = dbHelper.getReadableDatabase(); //open the database

        // get the data from database
        cursor = database.rawQuery("select * from hidden_apps", null);
        // columns shown in the two lines of each row
        String[] from = new String[] { "extra_one", "name" };
        // and we want to display all these information in the two elements of our view
        int[] to = new int[] { android.R.id.text1, android.R.id.text2};

        if (cursor != null) {

            adapter = new SimpleCursorAdapter(
                    this, // context
                    android.R.layout.two_line_list_item, // the layout of the row
                    cursor, // cursor (set of DB records to map)
                    from, // DB Columns to use
                    to, // the view IDs of the elements to fill
                    0); // flags
            countLabel.setText(getString(R.string.hidden_apps_total) + String.valueOf(cursor.getCount()));

            // The final step: Set the adapter to rule the listview (attach it)
            listView.setAdapter(adapter);
        }



    }



}
