/*
 * Shows a grid of Icons.skinIconIdsMap images and gives one position a distinct background. The
 * selected position lives in a static field, so every instance shares it, and setSelectedIndex on
 * any one adapter changes what all of them highlight. The background is reapplied in getView for
 * both new and recycled views, so a reused cell never keeps the previous position's border.
 */
package app.icons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import ru.norrirel.flycontrolcenter.widgets.Icons;

public class SelectableIconAdapter extends BaseAdapter {
    private Context context;
    /**
     * Being a static int, this starts at 0, so the first cell is highlighted until
     * setSelectedIndex is called.
     */
    private static int selectedIndex;

    public SelectableIconAdapter(Context c) {
        context = c;
    }
    public int getSelectedIndex() {
        return selectedIndex;
    }
    /**
     * This only stores the index and raises no change notice, so visible cells update only when
     * they are bound again.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
    public int getCount() {
        return Icons.skinIconIdsMap.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        context.getResources().getDisplayMetrics();

        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);


            // Selected cell gets the highlighted border
            if (position == getSelectedIndex()) {
                imageView.setBackground(ContextCompat.getDrawable(context, 2131231478));
            } else {
                imageView.setBackground(ContextCompat.getDrawable(context, 2131231479));
            }
        } else {
            imageView = (ImageView)convertView;

            if (position == getSelectedIndex()) {
                imageView.setBackground(ContextCompat.getDrawable(context, 2131231478));
            } else {
                imageView.setBackground(ContextCompat.getDrawable(context, 2131231479));
            }
        }

        imageView.setImageResource(Icons.skinIconIdsMap[position]);
        return imageView;
    }
}
