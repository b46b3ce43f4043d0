/*
 * Shows saved destinations from the routes_links table in a four-column grid, followed by one
 * extra tile for editing destinations. loadDestinations reads every row in _id order and turns
 * each into a DestinationItem carrying its decoded icon, name, latitude and longitude strings, and
 * id. It then appends the edit tile, and onCreate passes the finished list to DestinationsAdapter.
 */
package ru.norrirel.flycontrolcenter.destinations;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.routes.RouteDatabaseHelper;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import destinations.DestinationItem;
import destinations.DestinationsAdapter;

import ru.norrirel.flycontrolcenter.R;

public class DestinationsActivity extends androidx.appcompat.app.AppCompatActivity {

    private List<DestinationItem> loadDestinations() {
        List<DestinationItem> items = new ArrayList<>();

        RouteDatabaseHelper openHelper = new RouteDatabaseHelper(getApplicationContext());
        SQLiteDatabase db = openHelper.getReadableDatabase();

        Cursor routesLinkCursor = db.rawQuery("select * from routes_links ORDER BY _id ASC", null);
        // With a null or empty cursor the loop is skipped. The edit tile below is still added, so
        // the list always holds at least one item.
        if ((routesLinkCursor != null) && (routesLinkCursor.getCount() > 0)) {
            Log.d("DestinationsActivity", "routedb routeCursor = " + routesLinkCursor.getCount());
            routesLinkCursor.moveToFirst();
            for (int index = 0; index < routesLinkCursor.getCount(); index++) {
                // The icon is decoded from the dest_icon blob column of the current row.
                Bitmap image = AppUtils.decodeBlobBitmap(routesLinkCursor, routesLinkCursor.getColumnIndex("dest_icon"), null);
                DestinationItem dItem = new DestinationItem(routesLinkCursor.getString(routesLinkCursor.getColumnIndex("dest_name")), image,
                        routesLinkCursor.getString(routesLinkCursor.getColumnIndex("dest_lat")),
                        routesLinkCursor.getString(routesLinkCursor.getColumnIndex("dest_lon")),
                        routesLinkCursor.getInt(routesLinkCursor.getColumnIndex("_id")));
                items.add(dItem);
                // Advances the cursor for the next iteration. The loop bound is the row count
                // taken from the cursor, not a check on moveToNext.
                routesLinkCursor.moveToNext();
            }
        }
        Bitmap image = AppUtils.drawableToBitmap(getResources().getDrawable(R.drawable.ic_add_big));
        DestinationItem dItem = new DestinationItem(getString(R.string.edit_destination), image,
                "", "", -2);
        items.add(dItem);

        // The cursor and database are closed only after every row has been copied into items. An
        // exception while closing is printed rather than thrown.
        try {
            routesLinkCursor.close();
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destinations);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        // A grid with four columns per row, and the edit tile always last.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        List<DestinationItem> items = loadDestinations();
        DestinationsAdapter adapter = new DestinationsAdapter(DestinationsActivity.this, items);
        recyclerView.setAdapter(adapter);
    }
}
