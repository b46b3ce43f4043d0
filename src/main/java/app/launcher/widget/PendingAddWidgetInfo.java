/*
 * Describes a widget about to be added. The constructor copies provider, preview, icon and span
 * limits from a WidgetInfoHolder and resolves the owning user through AppWidgetHostManager.
 * hostView and options start empty; PendingWidgetBinder fills them when it prepares the widget.
 */
package app.launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.os.Bundle;
import android.os.Parcelable;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.PendingItemInfo;
import com.android.fcclauncher.WidgetInfoHolder;

import compat.AppWidgetHostManager;

public class PendingAddWidgetInfo extends PendingItemInfo {
        public WidgetInfoHolder item;
        public AppWidgetHostView hostView;

        public int previewImage;
        public int iconRes;

        public Bundle options = null;

        public PendingAddWidgetInfo(Launcher launcher, WidgetInfoHolder holder, Parcelable data) {
            // 5 = custom widget, 4 = regular app widget
            if (holder.isCustomWidget) {
                this.itemType = 5;
            } else {
                this.itemType = 4;
            }
            item = holder;
            // A Launcher is needed so the host manager singleton can resolve the user for this
            // holder.
            this.user = AppWidgetHostManager.getInstance(launcher).getUser(item);
            this.componentName = holder.provider;
            this.previewImage = holder.previewImage;
            this.iconRes = holder.icon;
            this.spanX = holder.spanX;
            this.spanY = holder.spanY;
            this.minSpanX = holder.minSpanX;
            this.minSpanY = holder.minSpanY;
        }

        /**
         * This is true only for holders flagged isCustomWidget, because only they are given
         * itemType 5.
         */
        public boolean isWidgetType() {
            return this.itemType == 5;
        }

        @Override
        public String toString() {
            return String.format("PendingAddWidgetInfo package=%s, name=%s", this.componentName.getPackageName(), this.componentName.getShortClassName());
        }
    }
