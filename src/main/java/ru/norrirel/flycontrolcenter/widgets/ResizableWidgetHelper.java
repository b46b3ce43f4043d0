package ru.norrirel.flycontrolcenter.widgets;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RemoteViews;

import ru.norrirel.flycontrolcenter.R;

/**
 * Text autofit for resizable widgets: the primary and secondary texts get the largest size, in
 * steps, at which they fit the widget's current size.
 */
public class ResizableWidgetHelper {

    /** Share of the widget's height that the primary text may take; the secondary gets the rest. */
    static final float PRIMARY_HEIGHT_SHARE = 2f / 3f;

    /**
     * A copy of baseViews with fitted text sizes, for the landscape (max width, min height) or, with
     * max, the portrait (min width, max height) size the host gives the widget. Without autofit, or
     * before the host has given a size, the copy is unchanged. options may be null: the widget's own
     * are read then.
     */
    public static RemoteViews build(Context context, SharedPreferences prefs, Boolean autofitDefault, Boolean autofitFlag,
                                    int layoutId, RemoteViews baseViews, AppWidgetHostView hostView, boolean remote,
                                    AppWidgetManager appWidgetManager, int widgetId, Bundle options, boolean max,
                                    Float scale, Float step, String primaryText, String secondaryText) {
        RemoteViews views = baseViews.clone();
        if (!autofitFlag || !prefs.getBoolean("widget_allow_text_autofit_" + widgetId, autofitDefault)) return views;
        Bundle sizes = options != null ? options : appWidgetManager.getAppWidgetOptions(widgetId);
        int widthDp = sizes.getInt(max ? AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH : AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
        int heightDp = sizes.getInt(max ? AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT : AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        if (widthDp <= 0 || heightDp <= 0) return views;
        views.setTextViewTextSize(R.id.widget_interactive_text_top, TypedValue.COMPLEX_UNIT_DIP,
                fitTextSize(primaryText, widthDp, heightDp * PRIMARY_HEIGHT_SHARE * scale, step));
        views.setTextViewTextSize(R.id.widget_interactive_text_bottom, TypedValue.COMPLEX_UNIT_DIP,
                fitTextSize(secondaryText, widthDp, heightDp * (1f - PRIMARY_HEIGHT_SHARE) * scale, step));
        return views;
    }

    /**
     * The largest size, from maxSize down in steps, at which every line of the text is at most
     * width wide; never below one step.
     */
    static float fitTextSize(String text, float width, float maxSize, float step) {
        String[] lines = text == null ? new String[]{""} : text.split("\n");
        float size = maxSize / lines.length;
        Paint paint = new Paint();
        while (size > step) {
            paint.setTextSize(size);
            float widest = 0f;
            for (String line : lines) widest = Math.max(widest, paint.measureText(line));
            if (widest <= width) break;
            size -= step;
        }
        return Math.max(size, step);
    }
}
