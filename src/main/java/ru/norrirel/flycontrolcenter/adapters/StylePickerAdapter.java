/*
 * Feeds the style grid one ImageView per entry of the static Icons.styleIcons array. The length of
 * that array sets the number of cells, and each array value is the drawable resource the cell
 * shows. No per-adapter state exists beyond the context used to create new views.
 */
package ru.norrirel.flycontrolcenter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ru.norrirel.flycontrolcenter.widgets.Icons;

/** Widget style grid; position i is style i of FccWidget.getStyleIndex, pictured by Icons.styleIcons[i]. */
public class StylePickerAdapter extends BaseAdapter {

    private Context context;

    public StylePickerAdapter(Context c) {
        context = c;
    }

    public int getCount() {
        return Icons.styleIcons.length;
    }

    public Object getItem(int position) {
        return Icons.styleIcons[position];
    }

    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the grid's recycled view when there is one. Padding and image are set every time,
        // so a recycled cell never keeps its old picture. The padding of 8 is in pixels.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setPadding(8, 8, 8, 8);
        imageView.setImageResource(Icons.styleIcons[position]);
        return imageView;
    }
}
