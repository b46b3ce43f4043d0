/*
 * Relays out each listed widget id, skipping any id not found in the widget's allWidgetIds when
 * run executes. widgetIds, context and widget must all be set before run.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

 class WidgetIdUpdater implements Runnable{
    int [] widgetIds;
    Context context;
    FccWidget widget;
    @Override
    public void run() {//update ALL widgets
        for (int id : widgetIds) {
            if (widget.debug) Log.d(widget.getThisClass().getSimpleName(), "onReceive no widgetID  was inserted, update ALL widgets POST DELAYED => " + id);
            // Read on every iteration; when the list is null, every id is skipped.
            CopyOnWriteArrayList<Integer> allWidgetIds = widget.allWidgetIds;
            if (allWidgetIds!=null && allWidgetIds.contains(id)) widget.relayoutWidget(context, id, false);
        }
    }
}
