/*
 * Lists one image per entry of Icons.mapStyleIconIds, each stretched to the row width with its
 * height following the drawable. The count and the image both come from mapStyleIconIds, while
 * skinNames is read at the same position.
 */
package app.icons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ru.norrirel.flycontrolcenter.widgets.Icons;

public class IconListAdapter extends BaseAdapter {
    private Context context;

    public IconListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return Icons.mapStyleIconIds.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int startingWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = parent.getWidth();
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            int px8dp = (width / 2 - 40) / 3;
            // MATCH_PARENT width with WRAP_CONTENT height, plus adjustViewBounds below, lets the
            // view's height follow the drawable's proportions at full row width.
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView)convertView;
        }

        imageView.setImageResource(Icons.mapStyleIconIds[position]);
        // skinNames is indexed by the same position, so it must have at least as many entries as
        // mapStyleIconIds, or this line throws.
        Icons.isSquareMapSkin(Icons.skinNames[position]);
        return imageView;
    }
}
