/*
 * Clock style preference that, when a style is chosen, replaces up to four per-widget bitmaps: the
 * background and three hand images. Each comes from its own array at the chosen grid position.
 * Every slot is deleted first and saved again only when its array exists and holds a drawable at
 * that position, so a null entry leaves the slot empty. The service is then notified with the
 * widget id.
 */
package ru.norrirel.flycontrolcenter.prefs.customprefs;

import android.content.Context;
import android.util.AttributeSet;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;

public class StylePreferenceForAnalogClock extends StylePreference {
    final String logTag2 = "StylePreferenceAnalog";

    /**
     * Indexed like the base drawables array; a null entry means the style has no image for that
     * slot.
     */
    private Integer[] backgroundDrawables;
    private Integer[] arrowDrawables;
    private Integer[] arrow2Drawables;
    private Integer[] arrow3Drawables;

    public StylePreferenceForAnalogClock(
            Context context,
            AttributeSet attrs,
            Integer[] drawables,
            Integer[] backgroundDrawables,
            Integer[] arrowDrawables,
            Integer[] arrow2Drawables,
            Integer[] arrow3Drawables,
            String[] labels,
            Boolean[] enabledFlags,
            Integer widgetId,
            int columns) {
        super(context, attrs, drawables, labels, enabledFlags, widgetId, columns);
        this.backgroundDrawables = backgroundDrawables;
        this.arrowDrawables = arrowDrawables;
        this.arrow2Drawables = arrow2Drawables;
        this.arrow3Drawables = arrow3Drawables;
    }

    @Override
    public void onItemChosen(Context context, int position) {
        // Deleting before saving keeps a style without this part from inheriting the previous
        // style's image. For widget 4 the key is rotation_background_drawable_4.
        AppUtils.deleteBitmap(context, "rotation_background_drawable_" + widgetId);
        if (backgroundDrawables != null && backgroundDrawables[position] != null) {
            AppUtils.saveBitmap(context,
                    AppUtils.drawableToBitmap(
                            context.getResources().getDrawable(backgroundDrawables[position])),
                    "rotation_background_drawable_" + widgetId);
        }
        AppUtils.deleteBitmap(context, "rotation_arrow_drawable_" + widgetId);
        if (arrowDrawables != null && arrowDrawables[position] != null) {
            AppUtils.saveBitmap(context,
                    AppUtils.drawableToBitmap(
                            context.getResources().getDrawable(arrowDrawables[position])),
                    "rotation_arrow_drawable_" + widgetId);
        }
        AppUtils.deleteBitmap(context, "rotation_arrow2_drawable_" + widgetId);
        if (arrow2Drawables != null && arrow2Drawables[position] != null) {
            AppUtils.saveBitmap(context,
                    AppUtils.drawableToBitmap(
                            context.getResources().getDrawable(arrow2Drawables[position])),
                    "rotation_arrow2_drawable_" + widgetId);
        }
        AppUtils.deleteBitmap(context, "rotation_arrow3_drawable_" + widgetId);
        if (arrow3Drawables != null && arrow3Drawables[position] != null) {
            AppUtils.saveBitmap(context,
                    AppUtils.drawableToBitmap(
                            context.getResources().getDrawable(arrow3Drawables[position])),
                    "rotation_arrow3_drawable_" + widgetId);
        }
        // Runs only after all four slots have been rewritten.
        FCC_Service.notifyWidgetsIntValue(context, widgetId);
    }
}
