/*
 * Backs a list view with Drive Metadata entries held in a data buffer: getView reuses or inflates
 * android.R.layout.simple_list_item_1 and writes the entry's title into its text1 view.
 */
package app.drive;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.widget.DataBufferAdapter;

// Shows drive metadata entries as simple one-line list rows.
public class DriveFileAdapter extends DataBufferAdapter<Metadata> {

    public DriveFileAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is expected to have the same layout, so text1 is looked up in it
        // directly; new rows are inflated without a parent.
        if (convertView == null) {
            convertView = View.inflate(
                    getContext(),
                    android.R.layout.simple_list_item_1,
                    null);
        }

        Metadata metadata = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(metadata.getTitle());
        return convertView;
    }
}
