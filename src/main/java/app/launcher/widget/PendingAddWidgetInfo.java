package app.launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.os.Bundle;
import android.os.Parcelable;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.PendingItemInfo;
import com.android.fcclauncher.WidgetInfoHolder;

import compat.AppWidgetHostManager;

/**
 * Pending drop item for a widget picked from the list, filled from its WidgetInfoHolder before any
 * widget id exists.
 */
public class PendingAddWidgetInfo extends PendingItemInfo {
        public WidgetInfoHolder item;
        public AppWidgetHostView hostView;

        public int previewImage;
        public int iconRes;

        public Bundle options = null;

        public PendingAddWidgetInfo(Launcher launcher, WidgetInfoHolder i, Parcelable data) {
            // 5 = custom widget, 4 = regular app widget
            if (i.isCustomWidget) {
                this.itemType = 5;
            } else {
                this.itemType = 4;
            }
            item = i;
            // The user comes from AppWidgetHostManager rather than from the holder itself.
            this.user = AppWidgetHostManager.getInstance(launcher).getUser(item);
            this.componentName = i.provider;
            this.previewImage = i.previewImage;
            this.iconRes = i.icon;
            this.spanX = i.spanX;
            this.spanY = i.spanY;
            this.minSpanX = i.minSpanX;
            this.minSpanY = i.minSpanY;
        }

        /**
         * True only for custom widgets (itemType 5); regular app widgets (4) return false.
         */
        public boolean isWidgetType() {
            return this.itemType == 5;
        }

        @Override
        public String toString() {
            // Needs a non-null componentName, which is the holder's provider.
            return String.format("PendingAddWidgetInfo package=%s, name=%s", new Object[]{this.componentName.getPackageName(), this.componentName.getShortClassName()});
        }
    }
