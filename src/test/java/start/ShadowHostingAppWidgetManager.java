package start;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.android.fcclauncher.Launcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ru.norrirel.flycontrolcenter.R;

/**
 * The Android host's part for app widgets, which Robolectric leaves out: the system hands each
 * update that a provider pushes to the launcher's host view of that widget, on the main thread.
 * Like the platform's host, a view of the same layout is updated in place, not made anew.
 */
@Implements(AppWidgetManager.class)
public class ShadowHostingAppWidgetManager extends ShadowAppWidgetManager {

    private static final int LAYOUT = R.id.widget_whole;

    @Implementation
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        super.updateAppWidget(appWidgetId, views);
        final AppWidgetHostView hostView = Launcher.widgetHostViews.get(appWidgetId);
        if (hostView != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                View shown = hostView.getChildCount() > 0 ? hostView.getChildAt(0) : null;
                if (shown != null && Integer.valueOf(views.getLayoutId()).equals(shown.getTag(LAYOUT))) {
                    views.reapply(hostView.getContext(), shown);
                } else {
                    hostView.updateAppWidget(views);
                    hostView.getChildAt(0).setTag(LAYOUT, views.getLayoutId());
                }
            });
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
