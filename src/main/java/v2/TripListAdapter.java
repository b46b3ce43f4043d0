package v2;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The trip list's rows, one text line a trip; item ids are the list positions. */
public class TripListAdapter extends ArrayAdapter<TripRecord> {

    public TripListAdapter(Context context, List<TripRecord> trips) {
        super(context, android.R.layout.simple_list_item_1, trips);
    }
}
