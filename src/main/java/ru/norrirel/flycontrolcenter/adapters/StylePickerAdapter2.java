/*
 * Feeds the background style grid from two parallel static arrays in Icons. The count and getItem
 * come from backgroundStyleNames, and the picture at the same position comes from
 * backgroundStyleIconIds. Cells are plain ImageViews built from the stored context.
 */
package ru.norrirel.flycontrolcenter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ru.norrirel.flycontrolcenter.widgets.Icons;

/** Background style grid; position i is Icons.backgroundStyleNames[i]. */
public class StylePickerAdapter2 extends BaseAdapter {

    private Context context;

    public StylePickerAdapter2(Context c) {
        context = c;
    }

    public int getCount() {
        return Icons.backgroundStyleNames.length;
    }

    public Object getItem(int position) {
        return Icons.backgroundStyleNames[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setPadding(8, 8, 8, 8);
        // The picture is read from the icon id array at the same index as the name that getItem
        // returns for this position.
        imageView.setImageResource(Icons.backgroundStyleIconIds[position]);
        return imageView;
    }
}
