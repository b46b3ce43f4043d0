/*
 * A cell of the widget list that holds one item, either a WidgetInfoHolder or a ResolveInfo,
 * together with the loader for its preview. Applying an item sets only the label. The preview is
 * drawn later, when ensurePreview runs, and clear empties the cell so it can be reused.
 */
package com.android.fcclauncher.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.fcclauncher.WidgetInfoHolder;
import com.android.fcclauncher.WidgetPreviewLoader;

/**
 * One widget or shortcut of the widget list: its preview above its label.
 */
public class WidgetCell extends TextView {

    /**
     * The item's runtime type decides which loader call ensurePreview makes.
     */
    private Object item;
    private WidgetPreviewLoader loader;

    public WidgetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyFromAppWidgetProviderInfo(WidgetInfoHolder info, WidgetPreviewLoader loader) {
        this.item = info;
        this.loader = loader;
        setText(info.loadLabel(getContext().getPackageManager()));
    }

    public void applyFromResolveInfo(PackageManager packageManager, ResolveInfo info, WidgetPreviewLoader loader) {
        this.item = info;
        this.loader = loader;
        setText(info.loadLabel(packageManager));
    }

    /** Shows the preview, scaled to two thirds of the cell's width. */
    public void ensurePreview() {
        // After clear, or before any apply, the cell has no item and no loader to use.
        if (item == null) return;
        Drawable preview = item instanceof WidgetInfoHolder ? loader.getPreview((WidgetInfoHolder) item)
                : loader.getPreview(getContext().getPackageManager(), (ResolveInfo) item);
        if (preview == null) return;
        // The layout params must already hold a fixed width. For example, a 300 px cell gives a
        // 200 px wide preview.
        int width = getLayoutParams().width * 2 / 3;
        // A preview that is 100×50 becomes 200×100. A drawable with no intrinsic width is drawn
        // square.
        int height = preview.getIntrinsicWidth() > 0 ? width * preview.getIntrinsicHeight() / preview.getIntrinsicWidth() : width;
        // The height is capped at the width, so a tall preview is drawn at 200×200.
        preview.setBounds(0, 0, width, Math.min(height, width));
        setCompoundDrawables(null, preview, null, null);
    }

    /**
     * Because item is nulled, a later ensurePreview does nothing until the cell is applied again.
     */
    public void clear() {
        item = null;
        setText(null);
        setCompoundDrawables(null, null, null, null);
    }
}
