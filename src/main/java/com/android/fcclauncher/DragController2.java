package com.android.fcclauncher;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;

import java.util.ArrayList;

import app.launcher.widget.PendingAddWidgetInfo;
import app.launcher.widget.PendingWidgetBinder;

/**
 * Drags a widget from the widget list onto a cell of the current page.
 */
public class DragController2 implements View.OnDragListener {

    public interface DragListener {
        void onDragStart(DragSource source, Object dragInfo, int dragAction);

        void onDragEnd();
    }

    private final Launcher launcher;
    private final ArrayList<DragListener> listeners = new ArrayList<DragListener>();
    private PendingAddWidgetInfo dragInfo;

    public DragController2(Launcher launcher) {
        this.launcher = launcher;
    }

    public void addDragListener(DragListener listener) {
        listeners.add(listener);
    }

    public void removeDragListener(DragListener listener) {
        listeners.remove(listener);
    }

    /** A cell of the widget list is dragged: its widget is bound meanwhile, and the pages show. */
    public void startDrag(View cell, DragSource source) {
        if (!(cell.getTag() instanceof PendingAddWidgetInfo)) return;
        dragInfo = (PendingAddWidgetInfo) cell.getTag();
        PendingWidgetBinder binder = new PendingWidgetBinder(launcher, cell);
        binder.startBinding();
        addDragListener(binder);
        for (DragListener listener : new ArrayList<DragListener>(listeners)) listener.onDragStart(source, dragInfo, 0);
        cell.startDragAndDrop(ClipData.newPlainText("widget", dragInfo.toString()), new View.DragShadowBuilder(cell), null, 0);
        launcher.switchToWorkspace(true);
    }

    /** Drops the dragged widget at a cell of a page, then ends the drag. */
    public void drop(long screenId, int cellX, int cellY) {
        if (dragInfo != null) launcher.addAppWidgetFromDrop(dragInfo, screenId, cellX, cellY);
        endDrag();
    }

    public void endDrag() {
        for (DragListener listener : new ArrayList<DragListener>(listeners)) listener.onDragEnd();
        dragInfo = null;
    }

    /** The workspace's drag events: a drop lands in the cell under it on the current page. */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            int[] cell = launcher.getWorkspace().getCellSize();
            drop(launcher.getWorkspace().getCurrentScreenId(), (int) event.getX() / cell[0], (int) event.getY() / cell[1]);
        } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED && dragInfo != null) {
            endDrag();
        }
        return true;
    }
}
