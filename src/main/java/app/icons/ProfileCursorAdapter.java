/*
 * Binds each cursor row to an inflated item view with one icon and two text fields. The "fm" and
 * "name" columns fill the two text views, and the "image_data" blob fills the image. getView
 * always reads the cursor passed to the constructor, because that private field is assigned
 * nowhere else. It positions that cursor on each row before reading any column.
 */
package app.icons;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import ru.norrirel.flycontrolcenter.R;

public class ProfileCursorAdapter extends SimpleCursorAdapter {
    private Cursor cursor;
    private Context context;

    public ProfileCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        cursor = c;
        this.context = context;
    }

    public View getView(int pos, View inView, ViewGroup parent) {
        View v = inView;
        // Inflation happens only when no recycled view is offered. A reused view keeps its
        // children, and every one of them is refilled below.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(2131493131, null);

        }

        // This moves the cursor onto this row; all three column reads below depend on it.
        this.cursor.moveToPosition(pos);
        String fm = this.cursor.getString(this.cursor.getColumnIndex("fm"));
        String name = this.cursor.getString(this.cursor.getColumnIndex("name"));
        byte[] imageData = this.cursor.getBlob(this.cursor.getColumnIndex("image_data"));

        ImageView iconView = (ImageView)v.findViewById(2131297131);
        // Blobs over 3 bytes are decoded as a bitmap; 0 to 3 bytes and a null blob show the
        // fallback image, which is also the layout's own.
        if (imageData != null) {
            if (imageData.length > 3) {
                iconView.setImageBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
            }
            else {
                iconView.setImageResource(2131232290);
            }
        }
        else {
            iconView.setImageResource(2131232290);
        }

        ((TextView)v.findViewById(2131297434)).setText(fm);
        ((TextView)v.findViewById(R.id.text2)).setText(name);
        return v;
    }
}
