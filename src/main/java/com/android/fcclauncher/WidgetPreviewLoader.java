package com.android.fcclauncher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * The pictures the widget list shows for widgets and shortcuts.
 */
public class WidgetPreviewLoader {

    private final Context context;

    public WidgetPreviewLoader(Context context) {
        this.context = context;
    }

    /** The provider's preview image, or its icon when it names none. */
    public Drawable getPreview(WidgetInfoHolder info) {
        Drawable preview = info.previewImage != 0 ? info.loadPreviewImage(context, 0) : null;
        return preview != null ? preview : info.loadIcon(context, 0);
    }

    public Drawable getPreview(PackageManager packageManager, ResolveInfo info) {
        return info.loadIcon(packageManager);
    }
}
