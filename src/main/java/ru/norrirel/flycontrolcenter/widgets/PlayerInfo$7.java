/*
 * Writes the same two progress values into two progress views of the widget. The fields start
 * unset, so the caller must assign them before run().
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;

class PlayerInfo$7 implements Runnable {
    Context context;
    Integer firstValue;
    Integer secondValue;
    int widgetId;

    PlayerInfo$7() {
    }

    @Override
    public void run() {
        UtilsWidgets.setProgressUniversal(context, FccWidget.findWidgetView(context, widgetId), 2131297521, widgetId, firstValue, secondValue, true);
        UtilsWidgets.setProgressUniversal(context, FccWidget.findWidgetView(context, widgetId), 2131297522, widgetId, firstValue, secondValue, true);
    }
}
