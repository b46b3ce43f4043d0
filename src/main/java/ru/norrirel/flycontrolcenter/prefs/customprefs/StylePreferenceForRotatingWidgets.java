/*
 * Style preference for rotating widgets that stores the chosen style's background and arrow
 * bitmaps under keys built from caller-given prefixes plus the widget id. A null prefix skips that
 * part entirely and leaves its stored bitmap untouched. Otherwise the old bitmap is deleted and
 * the drawable at the chosen position is saved if present.
 */
package ru.norrirel.flycontrolcenter.prefs.customprefs;

import android.content.Context;
import android.util.AttributeSet;

import app.util.AppUtils;

public class StylePreferenceForRotatingWidgets extends StylePreference {
    final String logTag3 = "StylePreference";

    private Integer[] backgroundDrawables;
    private Integer[] arrowDrawables;
    /**
     * Key prefixes joined directly to the widget id; prefix bg_ with widget 2 gives key bg_2.
     */
    private String backgroundPrefix;
    private String arrowPrefix;

    public StylePreferenceForRotatingWidgets(
            Context context,
            AttributeSet attrs,
            Integer[] drawables,
            Integer[] backgroundDrawables,
            Integer[] arrowDrawables,
            String backgroundPrefix,
            String arrowPrefix,
            String[] labels,
            Boolean[] enabledFlags,
            Integer widgetId,
            int columns) {
        super(context, attrs, drawables, labels, enabledFlags, widgetId, columns);
        this.backgroundDrawables = backgroundDrawables;
        this.arrowDrawables = arrowDrawables;
        this.backgroundPrefix = backgroundPrefix;
        this.arrowPrefix = arrowPrefix;
    }

    @Override
    public void onItemChosen(Context context, int position) {
        // Unlike the analog clock variant, no service notification follows these saves.
        if (backgroundPrefix != null) {
            AppUtils.deleteBitmap(context, backgroundPrefix + widgetId);
            if (backgroundDrawables != null && backgroundDrawables[position] != null) {
                AppUtils.saveBitmap(context,
                        AppUtils.drawableToBitmap(
                                context.getResources().getDrawable(backgroundDrawables[position])),
                        backgroundPrefix + widgetId);
            }
        }
        if (arrowPrefix != null) {
            AppUtils.deleteBitmap(context, arrowPrefix + widgetId);
            if (arrowDrawables != null && arrowDrawables[position] != null) {
                AppUtils.saveBitmap(context,
                        AppUtils.drawableToBitmap(
                                context.getResources().getDrawable(arrowDrawables[position])),
                        arrowPrefix + widgetId);
            }
        }
    }
}
