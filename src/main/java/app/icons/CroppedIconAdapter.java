/*
 * Feeds a grid with one center-cropped square image per entry of Icons.mainDrawableIds. It works
 * the same way as CenteredIconAdapter except that six cells share the row width.
 */
package app.icons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ru.norrirel.flycontrolcenter.widgets.Icons;

public class CroppedIconAdapter extends BaseAdapter {

    private Context context;

    public CroppedIconAdapter(Context c) {
        context = c;
    }

    public int getCount() {
        return Icons.mainDrawableIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        int startingWidth = context.getResources().getDisplayMetrics().widthPixels;
        int cellSize;
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            // Six cells share half the screen width less 40 px, so 1080 px gives (540-40)/6 = 83
            // px after integer division. A recycled view keeps whatever size it had.
            cellSize = ((startingWidth/2)-40)/6;
            imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView)convertView;
        }

        // The image is set after the branch, so recycled cells are refreshed for their new
        // position too.
        imageView.setImageResource(Icons.mainDrawableIds[position]);
        return imageView;
    }
}
