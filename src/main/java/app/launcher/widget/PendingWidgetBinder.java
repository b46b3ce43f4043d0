/*
 * Prepares a widget during a drag so that a host view exists before the drop. For an ordinary
 * widget with no configure activity, startBinding builds size options and posts a runnable. That
 * runnable allocates a host id and binds it, and on success it posts a second runnable that
 * creates the host view, hides it and adds it to the drag layer. widgetId holds an id that is
 * allocated but not yet turned into a view, with -1 meaning none. onDragEnd cancels both runnables
 * and deletes whatever id or view is still held.
 */
package app.launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.android.fcclauncher.DragController2;
import com.android.fcclauncher.DragLayer;
import com.android.fcclauncher.DragSource;
import com.android.fcclauncher.LauncherState;
import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.WidgetInfoHolder;
import com.android.fcclauncher.WidgetSizeCalculator;

import compat.AppWidgetHostManager;

public class PendingWidgetBinder  implements DragController2.DragListener {
    int widgetId = -1;
    Handler handler;
    Launcher launcher;

    final View container;
    final PendingAddWidgetInfo info;

    public PendingWidgetBinder(Launcher launcher,View container){
        this.launcher = launcher;
        handler = new Handler();
        this.container = container;
        this.info = (PendingAddWidgetInfo)container.getTag();
    }

    /**
     * Returns null below JB MR1. Otherwise it fills the min and max width and height from the
     * span's size ranges, less the default widget padding converted to dp. For example, 16 px left
     * plus 16 px right at density 2.0 gives 16 dp, so a growTo.left of 100 gives a min width of
     * 84.
     */
    public static Bundle buildWidgetOptions(Launcher launcher, PendingAddWidgetInfo info) {
        Rect growTo = new Rect();
        Bundle options = null;
        if (LauncherState.ATLEAST_JB_MR1) {
            WidgetSizeCalculator.getWidgetSizeRanges(launcher, info.spanX, info.spanY, growTo);
            Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(launcher, info.componentName, null);
            float density = launcher.getResources().getDisplayMetrics().density;
            int xPaddingDips = (int) ((padding.left + padding.right) / density);
            int yPaddingDips = (int) ((padding.top + padding.bottom) / density);
            options = new Bundle();
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, growTo.left - xPaddingDips);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, growTo.top - yPaddingDips);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, growTo.right - xPaddingDips);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, growTo.bottom - yPaddingDips);
        }
        return options;
    }

    /**
     * Returns true only when binding was scheduled here. Custom widgets return false, and so do
     * widgets with a configure activity, after their options are stored on info.
     */
    public boolean startBinding(){
        final WidgetInfoHolder item = info.item;
        if (item.isCustomWidget) {
            return false;
        } else {
            final Bundle options = buildWidgetOptions(launcher,info);
            if(item.configure != null) {
                this.info.options = options;
                return false;
            } else {
                allocateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // If binding is refused, the id stays in widgetId and no view is created;
                        // onDragEnd later deletes it.
                        widgetId = launcher.getAppWidgetHost().allocateAppWidgetId();
                        if(AppWidgetHostManager.getInstance(launcher).bindAppWidgetIdIfAllowed(widgetId,item,options)){
                            handler.post(addRunnable);
                        }
                    }
                };
                addRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // This skips the work when the id has already been released, as onDragEnd
                        // does.
                        if(widgetId == -1){
                            return;
                        }
                        AppWidgetHostView hostView = launcher.getAppWidgetHost().createView(launcher,widgetId,item);
                        info.hostView = hostView;
                        // widgetId is cleared once the view holds the id, so onDragEnd deletes it
                        // once, through hostView, and not also as a bare id.
                        widgetId = -1;
                        // The view is added hidden at 0,0 of the drag layer, at the workspace's
                        // estimated item size.
                        hostView.setVisibility(View.INVISIBLE);
                        int[] itemSize = launcher.getWorkspace().estimateItemSize(info,false);
                        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(itemSize[0],itemSize[1]);
                        lp.x = 0;
                        lp.y = 0;
                        lp.customPosition = true;
                        hostView.setLayoutParams(lp);
                        launcher.getDragLayer().addView(hostView);
                        // The tag is set again, so the container carries info now that hostView is
                        // filled in.
                        container.setTag(info);
                    }
                };
                handler.post(allocateRunnable);
            }
            return true;
        }
    }

    @Override
    public void onDragEnd() {
        if (this.launcher != null) {
            try {
                this.launcher.getDragController().removeDragListener(this);
            } catch (Exception e) {
            }
            // Any runnable still queued is cancelled, so nothing allocates or adds a view after
            // the drag has ended.
            handler.removeCallbacks(allocateRunnable);
            handler.removeCallbacks(addRunnable);
            if(widgetId != -1) {
                launcher.getAppWidgetHost().deleteAppWidgetId(widgetId);
                widgetId = -1;
            }
            if(info.hostView != null){
                launcher.getDragLayer().removeView(info.hostView);
                launcher.getAppWidgetHost().deleteAppWidgetId(info.hostView.getAppWidgetId());
                info.hostView = null;
            }
        }
    }

    /**
     * Both runnables stay null until startBinding schedules work.
     */
    Runnable addRunnable = null;
    private Runnable allocateRunnable = null;

    @Override
    public void onDragStart(DragSource source, Object dragInfo, int action) {

    }
}
