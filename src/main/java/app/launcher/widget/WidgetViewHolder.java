/*
 * Wraps an inflated row so WidgetListAdapter can reach the cell strip and package icon inside it
 * on bind and recycle.
 */
package app.launcher.widget;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class WidgetViewHolder extends RecyclerView.ViewHolder {

    ViewGroup container;

    public WidgetViewHolder(ViewGroup container) {
        super(container);
        this.container = container;
    }

    ViewGroup getContainer(){
        return container;
    }
}
