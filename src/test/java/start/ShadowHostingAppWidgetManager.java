package start;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.android.fcclauncher.Launcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The Android host's part for app widgets, which Robolectric leaves out: the system hands each
 * update that a provider pushes to the launcher's host view of that widget, on the main thread.
 */
@Implements(AppWidgetManager.class)
public class ShadowHostingAppWidgetManager extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        super.updateAppWidget(appWidgetId, views);
        final AppWidgetHostView hostView = Launcher.widgetHostViews.get(appWidgetId);
        if (hostView != null) {
            new Handler(Looper.getMainLooper()).post(() -> hostView.updateAppWidget(views));
        }
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        final AppWidgetHostView hostView = Launcher.widgetHostViews.get(appWidgetId);
        if (hostView != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (hostView.getChildCount() > 0) views.reapply(hostView.getContext(), hostView.getChildAt(0));
            });
        }
    }
}
