/*
 * Shows all trips from TripRecordStore in a ListView and lets the user delete one through a
 * long-press context menu followed by a confirmation dialog. The chosen row is remembered in
 * selectedPosition when the menu opens or an item is picked, and onDialogResult later uses it to
 * delete. After a successful store delete, the row is removed from trips and the adapter is told
 * to refresh.
 */
package com.github.telrilor.obd.reader.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import v2.TripListAdapter;
import v2.TripRecord;
import v2.TripRecordStore;

/**
 * Lists every trip recorded, select list items for more options.
 */
public class TripListActivity extends AppCompatActivity implements DialogFactory.DialogResultListener {

    private static final int DELETE_TRIP_DIALOG_ID = 1;
    /**
     * Index into trips of the row whose context menu was last opened, taken from the menu info's
     * id.
     */
    private int selectedPosition;
    private TripRecordStore tripStore = null;
    private List<TripRecord> trips;
    private TripListAdapter tripAdapter = null;

    @Override
    public void onDialogResult(int dialogId, boolean isOK) {
        // removeDialog discards the managed dialog whatever the answer, so the next showDialog
        // builds a fresh one through onCreateDialog.
        removeDialog(dialogId);
        if (!isOK) {
            return;
        }

        if (dialogId == DELETE_TRIP_DIALOG_ID) {
            deleteSelectedTrip();
        }
    }

    protected void deleteSelectedTrip() {
        final TripRecord deleted = trips.get(selectedPosition);
        // The in-memory row is dropped only when the store reports success, so a failed delete
        // leaves the list and the view unchanged.
        if (tripStore.delete(deleted.getId())) {
            trips.remove(selectedPosition);
            tripAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // The adapter row id is used directly as the index into trips.
        selectedPosition = (int) info.id;

        switch (item.getItemId()) {
            case 2131296795:
                // Only shows the confirmation. Deletion waits for onDialogResult to arrive with
                // isOK true.
                showDialog(DELETE_TRIP_DIALOG_ID);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493095);
        final ListView lv = (ListView) findViewById(2131297542);
        tripStore = TripRecordStore.getInstance(getApplicationContext());

        trips = tripStore.getAll();

        tripAdapter = new TripListAdapter(this, trips);
        lv.setAdapter(tripAdapter);
        // Long-pressing a row then triggers onCreateContextMenu.
        registerForContextMenu(lv);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        final MenuInflater inflater = getMenuInflater();
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        inflater.inflate(2131558401, menu);
        selectedPosition = (int) info.id;
        final TripRecord trip = trips.get(selectedPosition);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Passes this activity as the result listener so the dialog's answer can reach
        // onDialogResult.
        return DialogFactory.create(id, this, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

}
