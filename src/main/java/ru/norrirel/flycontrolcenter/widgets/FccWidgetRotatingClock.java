/*
 * Clock variant of the rotating widget with up to three hands: speedometer_arrow is turned by
 * hour-hand angles, speedometer_arrow2 by minute-hand angles and speedometer_arrow3 by second-hand
 * angles. drawBackgroundAndArrow places the bitmaps that the base class loaded into its shared
 * maps. Each animate method rotates one hand from the angle for -1 to the angle for 0, after the
 * pair passes through FCC_Service.normalizeAngles. Interpolation follows the inherited smoothMode,
 * animators are started on the main handler, and only hand views that getLocalImageView finds for
 * a remote id are animated.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

public class FccWidgetRotatingClock extends FccWidgetRotating
{


    private boolean enabled = true;

    /**
     * Passes the runtime class to setWidgetClass, so a further subclass registers itself rather
     * than this class.
     */
    public FccWidgetRotatingClock() {
        setWidgetClass(getClass());
    }

    @Override
    public int getDefaultLayoutId(Context context, int widgetId) {
        // The clock layout replaces the speedometer layout; the draw and animate code below also
        // address speedometer_arrow2 and speedometer_arrow3 in it.
        return R.layout.widget_speedometer_clock;
    }

    @Override
    public void drawBackgroundAndArrow(Context context, int widgetId) {
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            if (isLocalWidget(context, widgetId)) {
                Log.d(getClass().getSimpleName(), "drawBackgroundAndArrow rotating_background = " + (backgroundBitmaps.containsKey(widgetId)));
                UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_background, backgroundBitmaps.containsKey(widgetId) ? backgroundBitmaps.get(widgetId) : null, null, findWidgetView(context, widgetId), false, widgetId, false, false);

                UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_arrow, arrowBitmaps.containsKey(widgetId) ? arrowBitmaps.get(widgetId) : null, null, findWidgetView(context, widgetId), false, widgetId, false, false);

                // The minute and second hands are set only when their bitmap was loaded, so a
                // clock without them keeps whatever the layout shows there.
                if (arrow2Bitmaps.containsKey(widgetId))
                    UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_arrow2, arrow2Bitmaps.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, false, false);

                if (arrow3Bitmaps.containsKey(widgetId))
                    UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_arrow3, arrow3Bitmaps.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, false, false);

                // A hardware layer on the second hand lets each rotation frame be composited from
                // a cached texture instead of redrawing the view. A failure here is printed and
                // ignored, so the tint below is still applied.
                View speedometerSecondHandView = UtilsWidgets.getLocalImageView(context, R.id.speedometer_arrow3, findWidgetView(context, widgetId));
                if (speedometerSecondHandView != null)
                {
                    Log.d(getClass().getSimpleName(), "drawBackgroundAndArrow set HARDWARE layer widgetID = " + widgetId);
                    try {
                        speedometerSecondHandView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    } catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // Only speedometer_arrow is tinted; arrow2 and arrow3 get no colour filter.
                if (sharedPrefs.getBoolean("widget_change_arrow_color_" + widgetId, false))
                    UtilsWidgets.setColorFilterUniversal(context, R.id.speedometer_arrow, sharedPrefs.getInt("widget_color_arrow_" + widgetId, ContextCompat.getColor(context, R.color.textColorAccent)), null, findWidgetView(context, widgetId), false, widgetId, false);
                else
                    UtilsWidgets.setColorFilterUniversal(context, R.id.speedometer_arrow, 0, null, findWidgetView(context, widgetId), false, widgetId, false);

            } else {

                // The remote path sends two partial updates: first the background alone, then the
                // hands and tint, so the bitmaps are split across two messages.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context, widgetId));

                UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_background, backgroundBitmaps.containsKey(widgetId) ? backgroundBitmaps.get(widgetId) : null, remoteViews, null, true, widgetId, false, false);
                FCC_Service.appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);

                // A new RemoteViews is used, so the background action is not sent a second time.
                remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context, widgetId));
                UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_arrow, arrowBitmaps.containsKey(widgetId) ? arrowBitmaps.get(widgetId) : null, remoteViews, null, true, widgetId, false, false);
                if (arrow2Bitmaps.containsKey(widgetId))
                    UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_arrow2, arrow2Bitmaps.get(widgetId), remoteViews, null, true, widgetId, false, false);
                if (arrow3Bitmaps.containsKey(widgetId))
                    UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_arrow3, arrow3Bitmaps.get(widgetId), remoteViews, null, true, widgetId, false, false);


                if (sharedPrefs.getBoolean("widget_change_arrow_color_" + widgetId, false))
                    UtilsWidgets.setColorFilterUniversal(context, R.id.speedometer_arrow, sharedPrefs.getInt("widget_color_arrow_" + widgetId, ContextCompat.getColor(context, R.color.textColorAccent)), remoteViews, null, true, widgetId, false);
                else
                    UtilsWidgets.setColorFilterUniversal(context, R.id.speedometer_arrow, 0, remoteViews, null, true, widgetId, false);

                FCC_Service.appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);


            }
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void animateArrows(Context context) {
        // Element 0 of the normalized pair is the start and element 1 is the end; the pair is
        // computed once for each element.
        float startAngle = FCC_Service.normalizeAngles(getHourHandAngle(-1), getHourHandAngle(0))[0];
        float endAngle = FCC_Service.normalizeAngles(getHourHandAngle(-1), getHourHandAngle(0))[1];

        // With no remote ids there is nothing to animate, although the angles have already been
        // computed.
        if ((getRemoteWidgetIds(context) == null)) return;
        for (Integer widgetID: getRemoteWidgetIds(context)) {
            ImageView arrowImageView;
            // Widgets whose view has no speedometer_arrow image view are skipped.
            arrowImageView = UtilsWidgets.getLocalImageView(context, R.id.speedometer_arrow, findWidgetView(context, widgetID));;
            if (arrowImageView != null) {

                // View.ROTATION is in degrees, clockwise, about the view's pivot.
                ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrowImageView, View.ROTATION, startAngle, endAngle);
                // SUPER_SMOOTH eases in and out, the other two codes use step functions, and any
                // other value keeps ObjectAnimator's default interpolator.
                if (smoothMode == SUPER_SMOOTH) {
                    arrowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                } else if (smoothMode == SMOOTH) {
                    // moves the arrow in 7 discrete steps
                    arrowAnimator.setInterpolator(new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            // Worked example: input 0.5 gives (int) 3.5 = 3, which is 3/7 ≈ 0.43
                            // of the turn; only input 1.0 reaches 7/7 = 1.
                            return ((int) (input * 7f)) / 7f;
                        }
                    });
                } else if (smoothMode == NON_SMOOTH)
                {
                    // jumps to the end value in one step
                    arrowAnimator.setInterpolator(new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            // The cast truncates, so every input below 1.0 gives 0 and the hand
                            // waits at startAngle until the final frame.
                            return ((int) (input * 1f)) / 1f;
                        }
                    });
                }
                // The hour hand always takes 300 whatever the smooth mode, while the minute and
                // second hands take the caller's duration.
                arrowAnimator.setDuration(300);

                // The animator is built on the calling thread but started from the main handler,
                // because ObjectAnimator.start needs a Looper thread and the target view belongs
                // to the UI thread.
                Runnable runnable = new Runnable() {
                    public void run() {


                        arrowAnimator.start();

                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }

        }
    }

    /**
     * Animates the minute hand on speedometer_arrow2 the same way that animateArrows moves the
     * hour hand, but for the caller's duration.
     */
    public void animateArrow2(Context context, int duration)
    {
        float startAngle = FCC_Service.normalizeAngles(getMinuteHandAngle(-1), getMinuteHandAngle(0))[0];
        float endAngle = FCC_Service.normalizeAngles(getMinuteHandAngle(-1), getMinuteHandAngle(0))[1];

        if ((getRemoteWidgetIds(context) == null)) return;
        for (Integer widgetID: getRemoteWidgetIds(context)) {
            ImageView arrowImageView;
            // Widgets without a speedometer_arrow2 view, such as a clock with no minute hand, are
            // skipped.
            arrowImageView = UtilsWidgets.getLocalImageView(context, R.id.speedometer_arrow2, findWidgetView(context, widgetID));;
            if (arrowImageView != null) {

                ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrowImageView, View.ROTATION, startAngle, endAngle);
                if (smoothMode == SUPER_SMOOTH) {
                    arrowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                } else if (smoothMode == SMOOTH) {
                    arrowAnimator.setInterpolator(new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            // Seven equal steps: at input 0.99 the hand stands at 6/7 of the turn
                            // and lands on endAngle only at input 1.0.
                            return ((int) (input * 7f)) / 7f;
                        }
                    });
                } else if (smoothMode == NON_SMOOTH)
                {
                    arrowAnimator.setInterpolator(new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            // Holds startAngle until the final frame, then jumps to endAngle.
                            return ((int) (input * 1f)) / 1f;
                        }
                    });
                }
                arrowAnimator.setDuration(duration);

                Runnable runnable = new Runnable() {
                    public void run() {


                        arrowAnimator.start();

                    }
                };
                // Started on the main thread for the same reason as the hour hand.
                FCC_Service.getMainHandler().post(runnable);
            }

        }
    }

    /**
     * Animates the second hand on speedometer_arrow3, the view that drawBackgroundAndArrow gives a
     * hardware layer; otherwise it works as animateArrow2 does.
     */
    public void animateArrow3(Context context, int duration)
    {
        float startAngle = FCC_Service.normalizeAngles(getSecondHandAngle(-1), getSecondHandAngle(0))[0];
        float endAngle = FCC_Service.normalizeAngles(getSecondHandAngle(-1), getSecondHandAngle(0))[1];

        if ((getRemoteWidgetIds(context) == null)) return;
        for (Integer widgetID: getRemoteWidgetIds(context)) {
            ImageView arrowImageView;
            arrowImageView = UtilsWidgets.getLocalImageView(context, R.id.speedometer_arrow3, findWidgetView(context, widgetID));;
            if (arrowImageView != null) {

                ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrowImageView, View.ROTATION, startAngle, endAngle);
                if (smoothMode == SUPER_SMOOTH) {
                    arrowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                } else if (smoothMode == SMOOTH) {
                    arrowAnimator.setInterpolator(new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            // Example: for a 6-degree turn, SMOOTH moves the hand in steps of 6/7
                            // ≈ 0.86 degrees.
                            return ((int) (input * 7f)) / 7f;
                        }
                    });
                } else if (smoothMode == NON_SMOOTH)
                {
                    arrowAnimator.setInterpolator(new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            // Holds the start angle, then jumps at input 1.0.
                            return ((int) (input * 1f)) / 1f;
                        }
                    });
                }
                // The caller's duration applies, as it does for the minute hand.
                arrowAnimator.setDuration(duration);

                Runnable runnable = new Runnable() {
                    public void run() {


                        arrowAnimator.start();

                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }

        }
    }


}
