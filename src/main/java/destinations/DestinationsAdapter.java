/*
 * Binds each DestinationItem to a tile that shows its picture, or a map icon when it has none. A
 * tap sends the tile's id to RoutePointsConfig in a new task and then finishes the hosting
 * activity. The edit tile gets a real id first, from a new routes_links row.
 */
package destinations;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.routes.RouteDatabaseHelper;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.minimap.RoutePointsConfig;

/**
 * The tiles of DestinationsActivity. A tap opens the destination in RoutePointsConfig, which
 * comes back to the list when it closes; the edit tile (id -2) first adds an empty row to edit.
 */
public class DestinationsAdapter extends RecyclerView.Adapter<DestinationsAdapter.ViewHolder> {
    private final Context context;
    private final List<DestinationItem> items;

    public DestinationsAdapter(Context context, List<DestinationItem> items) {
        this.context = context;
        this.items = items;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.destination_item_icon);
            name = itemView.findViewById(R.id.destination_item_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.destination_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind sets a new click listener, so a recycled holder opens the item it shows now.
        final DestinationItem item = items.get(position);
        holder.name.setText(item.getName());
        if (item.getImage() != null) {
            holder.icon.setImageBitmap(item.getImage());
        } else {
            holder.icon.setImageResource(R.drawable.ic_map);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
    }

    private void open(DestinationItem item) {
        // This is widened to long because db.insert returns a long row id.
        long id = item.getId();
        if (id == -2) {
            SQLiteDatabase db = new RouteDatabaseHelper(context).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("dest_name", "");
            // The new row has only an empty dest_name. insert returns its id, or -1 when the
            // insert fails.
            id = db.insert("routes_links", null, values);
            db.close();
            // If no row was made, nothing opens and the list stays on screen.
            if (id <= 0) return;
        }
        Intent intent = new Intent(context, RoutePointsConfig.class);
        intent.putExtra("id", (int) id);
        intent.putExtra("from_all_destinations", true);
        // The context may not be an activity, so the start needs its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The list is closed only when the context is an activity. With a plain context, the list
        // is left as it is.
        if (context instanceof Activity) ((Activity) context).finish();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
