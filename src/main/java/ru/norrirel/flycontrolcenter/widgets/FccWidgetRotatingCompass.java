/*
 * Compass variant of the rotating widget: a heading change turns either the arrow or the
 * background, chosen per widget by the inherited arrowWidgetIds and backgroundWidgetIds.
 * drawBackgroundAndArrow places the bitmaps, gives the rotating view of a local widget a hardware
 * layer and sets both views back to 0 degrees. animateCompass then rotates those views from
 * startAngle to endAngle on the main thread, turning the background by the negated angles. Remote
 * widgets receive only static bitmaps and tint, through a partial update.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.location.Location;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

public class FccWidgetRotatingCompass extends FccWidgetRotating
{


    private boolean enabled = true;

    @Override
    public void drawBackgroundAndArrow(Context context, int widgetId) {
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
            if (isLocalWidget(context, widgetId)) {
                // Unlike the base class, a missing bitmap leaves the current image in place
                // instead of passing null.
                if (backgroundBitmaps.containsKey(widgetId))
                    UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_background, backgroundBitmaps.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, false, false);

                View backgroundView = UtilsWidgets.getLocalImageView(context, R.id.speedometer_background, findWidgetView(context, widgetId));
                // A rotating background gets a hardware layer so each frame is composited from a
                // cached texture, and a fixed one gets none. Rotation goes back to 0 in both
                // cases, so a widget switched out of background mode does not keep its last angle.
                if ((backgroundWidgetIds != null) && (backgroundWidgetIds.contains(widgetId))) {
                     if (backgroundView != null) {
                         backgroundView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                         backgroundView.setRotation(0.f);
                     }
                } else  {
                    if (backgroundView != null) {
                        backgroundView.setLayerType(View.LAYER_TYPE_NONE, null);
                        backgroundView.setRotation(0.f);
                    }
                }

                if (arrowBitmaps.containsKey(widgetId))
                    UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_arrow, arrowBitmaps.get(widgetId), null, findWidgetView(context, widgetId), false, widgetId, false, false);

                View arrowView = UtilsWidgets.getLocalImageView(context, R.id.speedometer_arrow, findWidgetView(context, widgetId));;
                // Same handling for the arrow, inside try blocks so a failing layer change does
                // not stop the tint below.
                if ((arrowWidgetIds != null) && (arrowWidgetIds.contains(widgetId))) {
                    if (arrowView != null) {
                        try {
                            arrowView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            arrowView.setRotation(0.f);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                } else  {
                    if (arrowView != null) {
                        try {
                            arrowView.setLayerType(View.LAYER_TYPE_NONE, null);
                            arrowView.setRotation(0.f);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                if (sharedPrefs.getBoolean("widget_change_arrow_color_" + widgetId, false))
                    UtilsWidgets.setColorFilterUniversal(context, R.id.speedometer_arrow, sharedPrefs.getInt("widget_color_arrow_" + widgetId, ContextCompat.getColor(context, R.color.textColorAccent)), null, findWidgetView(context, widgetId), false, widgetId, false);
                else
                    UtilsWidgets.setColorFilterUniversal(context, R.id.speedometer_arrow, 0, null, findWidgetView(context, widgetId), false, widgetId, false);

            } else {

                // Remote widgets are not rotated; they get only the bitmaps and tint, in one
                // partial update.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId(context, widgetId));

                UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_background, backgroundBitmaps.containsKey(widgetId) ? backgroundBitmaps.get(widgetId) : null, remoteViews, null, true, widgetId, false, false);

                UtilsWidgets.setImageBitmapUniversal(context, R.id.speedometer_arrow, arrowBitmaps.containsKey(widgetId) ? arrowBitmaps.get(widgetId) : null, remoteViews, null, true, widgetId, false, false);

                if (sharedPrefs.getBoolean("widget_change_arrow_color_" + widgetId, false))
                    UtilsWidgets.setColorFilterUniversal(context, R.id.speedometer_arrow, sharedPrefs.getInt("widget_color_arrow_" + widgetId, ContextCompat.getColor(context, R.color.textColorAccent)), remoteViews, null, true, widgetId, false);
                else
                    UtilsWidgets.setColorFilterUniversal(context, R.id.speedometer_arrow, 0, remoteViews, null, true, widgetId, false);

                FCC_Service.appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);


            }
        } catch(Exception e)
        {
            // A failure is printed and swallowed, and nothing is redrawn for that widget.
            e.printStackTrace();
        }
    }

    /**
     * A new heading from FCC_Service: the dial turns from startAngle to endAngle, and
     * cameraAngle is the size of the turn in degrees. Subclasses animate it.
     */
    public void onCompassChanged(Context context, Location lastLocation, Location currentLocation, float cameraAngle, float startAngle, float endAngle)
    {
    }

    /**
     * startAngle and endAngle are the start and end rotations, and durationMs is the
     * duration in milliseconds. A negative cameraAngle never takes the early return.
     */
    public void animateCompass(Context context, float cameraAngle, float startAngle, float endAngle, int durationMs)
    {
        // ignore changes too small to be worth animating
        if ((cameraAngle >= 0.f) && (cameraAngle <= getMinAngle())) return;

        if ((cameraAngle >= 0.f) && (cameraAngle <= getMaxAngle())) getDuration(smoothMode); else getDuration(smoothMode);

        // Only widgets in arrow mode turn the arrow, and ids in neither list are not animated at
        // all.
        if ((arrowWidgetIds != null) && (arrowWidgetIds.size() > 0))
        {
            for (Integer widgetId: arrowWidgetIds)
            {
                ImageView arrow;
                // Widgets without a local speedometer_arrow view are skipped.
                arrow = UtilsWidgets.getLocalImageView(context, R.id.speedometer_arrow, findWidgetView(context, widgetId));
                if (arrow != null) {


                    ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrow, View.ROTATION, startAngle, endAngle);
                    // Set first as a fallback: the branches below replace it, so it stays only if
                    // smoothMode is none of the three codes.
                    arrowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    if (smoothMode == SUPER_SMOOTH) {
                        arrowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    } else if (smoothMode == SMOOTH) {
                        // moves the arrow in 6 discrete steps
                        arrowAnimator.setInterpolator(new TimeInterpolator() {
                            @Override
                            public float getInterpolation(float input) {
                                // Six equal steps: a turn from 0 to 30 degrees shows 0, 5, 10, 15,
                                // 20 and 25, and reaches 30 only at input 1.0.
                                return ((int) (input * 6f)) / 6f;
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
                    // The duration is the caller's durationMs, which is used for every smooth
                    // mode.
                    arrowAnimator.setDuration(durationMs);

                    Runnable runnable = new Runnable() {
                        public void run() {

                            arrowAnimator.start();

                        }
                    };
                    // Started on the main handler, because ObjectAnimator.start needs a Looper
                    // thread and the view belongs to the UI thread.
                    FCC_Service.getMainHandler().post(runnable);
                }
            }
        }

        // Widgets in background mode turn the dial image instead of the arrow.
        if ((backgroundWidgetIds != null) && (backgroundWidgetIds.size() > 0))
        {
            for (Integer widgetId: backgroundWidgetIds)
            {
                ImageView arrow;
                // Despite the variable name, this is the background image view.
                arrow = UtilsWidgets.getLocalImageView(context, R.id.speedometer_background, findWidgetView(context, widgetId));
                // Example: startAngle 10 and endAngle 40 turn the background from -10 to -40
                // degrees.
                if (arrow != null) {
                    // the background turns opposite to the heading
                    ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrow, View.ROTATION, -startAngle, -endAngle);

                    // Same choice of interpolator as for the arrow, but without the
                    // accelerate-decelerate fallback, so an unknown smoothMode leaves
                    // ObjectAnimator's default.
                    if (smoothMode == SUPER_SMOOTH) {
                        arrowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    } else if (smoothMode == SMOOTH) {
                        arrowAnimator.setInterpolator(new TimeInterpolator() {
                            @Override
                            public float getInterpolation(float input) {
                                // The same six-step function as the arrow, applied to the negated
                                // angles.
                                return ((int) (input * 6f)) / 6f;
                            }
                        });
                    } else if (smoothMode == NON_SMOOTH)
                    {
                        arrowAnimator.setInterpolator(new TimeInterpolator() {
                            @Override
                            public float getInterpolation(float input) {
                                return ((int) (input * 1f)) / 1f;
                            }
                        });
                    }
                    // The background turn takes the same caller-given duration as the arrow.
                    arrowAnimator.setDuration(durationMs);
                    Runnable runnable = new Runnable() {
                        public void run() {
                            arrowAnimator.start();


                        }
                    };
                    // Posted to the main handler, like the arrow animation.
                    FCC_Service.getMainHandler().post(runnable);
                }

            }
        }


    }

}
