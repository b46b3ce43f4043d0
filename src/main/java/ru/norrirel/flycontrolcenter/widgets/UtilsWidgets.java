/*
 * Lets widget code apply one set of view changes to either of two targets: a RemoteViews recipe
 * for a home-screen app widget, or a live local View tree. Most setters pick their branch from
 * aIsRemoteView. The remote branch records the change and, when asked, pushes it with
 * FCC_Service.appWidgetManager.partiallyUpdateAppWidget. The local branch finds the view by id and
 * posts the change to FCC_Service's main handler. applyWidgetBackground combines these setters
 * over three image layers driven by SharedPreferences keys ending in "_<widgetId>"; the delete
 * helpers remove those keys and the image files. Static fields cache shared animations, a typeface
 * and a widget-to-provider map.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.fcclauncher.Launcher;
import com.android.fcclauncher.LauncherProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;

public class UtilsWidgets {
    private static final String LOG_TAG = "UtilsWidgets";

    /**
     * Cache from launcher widget id to the stored provider string. getAllWidgetIdsByProvider fills
     * it lazily and reuses it while it is non-null, so null means the next call rereads the
     * database.
     */
    public static Map<Integer, String> appWidgetIdToProvider;
    /**
     * Shared fade-in animation, loaded on first use by getAnimationPrimary. One instance serves
     * every view, so each setAnimationListener call on it replaces the listener left by the
     * previous caller.
     */
    public static Animation animationPrimary;
    /**
     * A second cached instance of the same fade-in resource as animationPrimary. Views using it do
     * not share listener or timing state with the primary one.
     */
    public static Animation animationSecondary;
    /**
     * Cached slower fade-in, loaded lazily by getAnimationTertiary from its own animation
     * resource.
     */
    public static Animation animationTertiary;
    /**
     * Typeface built once by setTextFontUniversal from FlyNormalApplication.fontFace and reused
     * for every later local text view.
     */
    public static Typeface customTypeface;


    /**
     * Reads the boolean stored under the remoteViewsInstanceFlag tag. A null view, or a view
     * without that tag, yields true, so callers see false only when false was stored explicitly.
     * The tag must hold a Boolean for the cast to succeed.
     */
    public static Boolean getFlagTag(View aView) {
        Boolean flag = true;
        if (aView != null) {
            flag = (Boolean) aView.getTag(R.id.remoteViewsInstanceFlag);
        }
        if (flag == null) {
            flag = true;
        }
        return flag;
    }

    /**
     * Each tag setter writes under its own key id, so they do not overwrite one another, and a
     * null view is ignored. setTagLocal and setTagRemote share the remoteViewsInstanceType key, so
     * whichever runs later decides the stored value.
     */
    public static void setTagString(View aView, String aTag) {
        if (aView != null) {
            aView.setTag(R.id.remoteViewType, aTag);
        }
    }

    public static void setTagInt(View aView, int aTag) {
        if (aView != null) {
            aView.setTag(R.id.remoteViewsSubviewsAnimationLayer, aTag);
        }
    }

    public static void setTagLocal(View aView) {
        if (aView != null) {
            aView.setTag(R.id.remoteViewsInstanceType, "local");
        }
    }

    public static void setTagRemote(View aView) {
        if (aView != null) {
            aView.setTag(R.id.remoteViewsInstanceType, "remote");
        }
    }

    /**
     * Lets a click target be the root view itself. If aView carries resId it is returned;
     * otherwise the search goes through findViewById. A null view in gives null out, for example
     * when a caller has no local view.
     */
    public static View findSelfOrChild(View aView, int resId) {
        if (aView != null && aView.getId() == resId) {
            return aView;
        } else if (aView != null) {
            return aView.findViewById(resId);
        } else {
            return null;
        }
    }

    /**
     * Each of the three animation getters loads its animation only while its field is null. After
     * that, every caller gets the same instance and the aContext argument is no longer read.
     */
    public static Animation getAnimationPrimary(Context aContext) {
        if (animationPrimary == null) {
            animationPrimary = AnimationUtils.loadAnimation(aContext, R.anim.widget_fade_in);
        }
        return animationPrimary;
    }

    public static Animation getAnimationSecondary(Context aContext) {
        if (animationSecondary == null) {
            animationSecondary = AnimationUtils.loadAnimation(aContext, R.anim.widget_fade_in);
        }
        return animationSecondary;
    }

    public static Animation getAnimationTertiary(Context aContext) {
        if (animationTertiary == null) {
            animationTertiary = AnimationUtils.loadAnimation(aContext, R.anim.widget_fade_in_slow);
        }
        return animationTertiary;
    }

    // Every view is currently treated as updatable.
    public static boolean canUpdateView(Context aContext, View aView) {
        return true;
    }

    /**
     * Returns the ImageView with aResId found through aLocalView, or null when the root, the child
     * or aContext is null. An exception thrown by the update check is logged and turns into a null
     * result instead of reaching the caller.
     */
    public static ImageView getLocalImageView(Context aContext, int aResId, View aLocalView) {
        if (aLocalView != null) {
            ImageView rView = aLocalView.findViewById(aResId);
            if (rView != null && aContext != null) {
                try {
                    if (canUpdateView(aContext, rView)) {
                        return rView;
                    }
                } catch (Exception aE) {
                    Log.e(LOG_TAG, "setImageBitmapWidgetUniversal EXCEPTION => " + aE);
                    aE.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup and null rules as getLocalImageView, but it returns any View subtype instead of
     * requiring an ImageView.
     */
    public static View getLocalSubview(Context aContext, int aResId, View aLocalView) {
        if (aLocalView != null) {
            View rView = aLocalView.findViewById(aResId);
            if (rView != null && aContext != null) {
                try {
                    if (canUpdateView(aContext, rView)) {
                        return rView;
                    }
                } catch (Exception aE) {
                    Log.e(LOG_TAG, "getLocalSubview EXCEPTION => " + aE);
                    aE.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Paints up to three stacked image layers of one widget from its preferences, for either
     * target. The order is: read settings, seed missing color prefs, clear every layer, apply the
     * chosen style, then optionally push. Every inner setter gets refresh off, so at most one
     * partiallyUpdateAppWidget call happens, at the very end.
     */
    public static void applyWidgetBackground(final Context aContext, final RemoteViews aRemoteViews, final View aLocalView,
                                             final int aAppWidgetId, SharedPreferences aPrefs,
                                             final boolean aIsRemoteView, boolean aNeedRefreshWidget) {
        // Every key carries the widget id as a suffix; for example, widget 42 reads
        // "widget_color_alpha_42". Missing keys fall back to a color resource, an alpha of 100 and
        // the style "bkg_style_none".
        int bkgColor = aPrefs.getInt("widget_color_background_" + aAppWidgetId, ContextCompat.getColor(aContext, 2131099825));
        int bkgAlpha = aPrefs.getInt("widget_color_alpha_" + aAppWidgetId, 100);
        String bkgStyle = aPrefs.getString("widget_background_style_" + aAppWidgetId, "bkg_style_none");
        String topLayerStyle = aPrefs.getString("widget_background_top_layer_style_" + aAppWidgetId, "bkg_style_none");
        boolean changeColor = aPrefs.getBoolean("widget_background_change_color_" + aAppWidgetId, false);
        // When no color is stored yet, the values just read are written back, so later readers
        // find explicit entries. These are the default color and the current alpha. apply() saves
        // asynchronously and does not block this call.
        if (!aPrefs.contains("widget_color_background_" + aAppWidgetId)) {
            SharedPreferences.Editor editor = aPrefs.edit();
            editor.putInt("widget_color_background_" + aAppWidgetId, bkgColor);
            editor.putInt("widget_color_alpha_" + aAppWidgetId, bkgAlpha);
            editor.apply();
        }
        // Reset all background layers first
        setBackgroundColorUniversal(aContext, 2131296401, 0, aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false);
        setBackgroundColorUniversal(aContext, 2131297647, 0, aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false);
        setBackgroundColorUniversal(aContext, 2131297650, 0, aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false);
        setColorFilterUniversal(aContext, 2131296401, 0, aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false);
        setColorFilterUniversal(aContext, 2131297647, 0, aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false);
        setColorFilterUniversal(aContext, 2131297650, 0, aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false);
        // The null bitmap here and the 0 color and filter values above leave each layer empty. A
        // style that fills only some layers therefore does not keep images or tints from an
        // earlier style on the others.
        setImageBitmapUniversal(aContext, 2131296401, null, aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false, false);
        setImageBitmapUniversal(aContext, 2131297647, null, aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false, false);
        setImageBitmapUniversal(aContext, 2131297650, null, aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false, false);
        Log.d(LOG_TAG, "applyWidgetBackground mWidgetBkgStyle = " + bkgStyle);
        // Style names are compared case-insensitively. With "bkg_style_none" the layers stay
        // empty; only when changeColor is set does the bottom layer get the alpha-adjusted color,
        // both as its background and as its color filter.
        if (bkgStyle.equalsIgnoreCase("bkg_style_none")) {
            if (changeColor) {
                setBackgroundColorUniversal(aContext, 2131296401, AppUtils.applyAlpha(bkgColor, bkgAlpha), aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false);
                setColorFilterUniversal(aContext, 2131296401, AppUtils.applyAlpha(bkgColor, bkgAlpha), aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false);
            }
        } else if (bkgStyle.equalsIgnoreCase("bkg_style_custom_square") || bkgStyle.equalsIgnoreCase("bkg_style_custom")) {
            // The custom bottom image is loaded by the name "background_custom_image_<id>". The
            // top layer uses either its own custom image or a built-in style from
            // Icons.vehicleTypeNames. A top style not found there, with a position below 0, leaves
            // the top layer cleared.
            setImageBitmapUniversal(aContext, 2131296401, AppUtils.loadBitmap(aContext, "background_custom_image_" + aAppWidgetId),
                    aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false, false);
            // This check is case-sensitive, unlike the style checks above. When it fails, the top
            // style is looked up by name. For example, a name at position 2 of
            // Icons.vehicleTypeNames shows Icons.vehicleTypeIconIds[2], so the two arrays are read
            // at the same position.
            if (topLayerStyle.equals("bkg_style_custom_square")) {
                setImageBitmapUniversal(aContext, 2131297650, AppUtils.loadBitmap(aContext, "widget_background_top_custom_image_" + aAppWidgetId),
                        aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false, false);
            } else {
                int topLayerPosition = AppUtils.getStylePosition(aContext, topLayerStyle, Icons.vehicleTypeNames);
                Log.d(LOG_TAG, "applyWidgetBackground mWidgetCustomTopLayerStyle position = " + topLayerPosition);
                if (topLayerPosition >= 0) {
                    setImageResourceUniversal(aContext, 2131297650, Icons.vehicleTypeIconIds[topLayerPosition], aRemoteViews, aLocalView,
                            aIsRemoteView, aAppWidgetId, false, false);
                }
            }
            // In the custom styles the tint is applied only to the bottom layer, over the custom
            // image loaded for it.
            if (changeColor) {
                setColorFilterUniversal(aContext, 2131296401, AppUtils.applyAlpha(bkgColor, bkgAlpha), aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false);
            }
        } else {
            // Any other style name is looked up in Icons.backgroundStyleNames. When it is not found,
            // no layer images are set, but the tint step below still runs.
            final int stylePosition = AppUtils.getStylePosition(aContext, bkgStyle, Icons.backgroundStyleNames);
            Log.d(LOG_TAG, "applyWidgetBackground mWidgetBkgStyle position = " + stylePosition);
            if (stylePosition >= 0) {
                // A remote update only records actions into aRemoteViews, so the three layer
                // drawables can be set directly. For a local view the same three calls are wrapped
                // in one Runnable on the main handler, so the drawable lookups run there.
                // setImageResourceUniversal then posts each view change again.
                if (aIsRemoteView) {
                    Log.d(LOG_TAG, "applyWidgetBackground getBackgroundBottomDrawable id = " + AppUtils.getBackgroundBottomDrawable(aContext, stylePosition));
                    setImageResourceUniversal(aContext, 2131296401, AppUtils.getBackgroundBottomDrawable(aContext, stylePosition),
                            aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false, false);
                    setImageResourceUniversal(aContext, 2131297647, AppUtils.getBackgroundMiddleDrawable(aContext, stylePosition),
                            aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false, false);
                    setImageResourceUniversal(aContext, 2131297650, AppUtils.getBackgroundTopDrawable(aContext, stylePosition),
                            aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false, false);
                } else {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            setImageResourceUniversal(aContext, 2131296401, AppUtils.getBackgroundBottomDrawable(aContext, stylePosition),
                                    aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false, false);
                            setImageResourceUniversal(aContext, 2131297647, AppUtils.getBackgroundMiddleDrawable(aContext, stylePosition),
                                    aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false, false);
                            setImageResourceUniversal(aContext, 2131297650, AppUtils.getBackgroundTopDrawable(aContext, stylePosition),
                                    aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false, false);
                        }
                    };
                    FCC_Service.getMainHandler().post(runnable);
                }
            }
            // The tint target depends on the style. If the style has a non-zero middle drawable at
            // stylePosition, the middle layer gets the color; otherwise the bottom layer does. The
            // middle lookup is made twice, once for the null check and once for the value.
            if (changeColor) {
                if (AppUtils.getBackgroundMiddleDrawable(aContext, stylePosition) != null
                        && AppUtils.getBackgroundMiddleDrawable(aContext, stylePosition).intValue() != 0) {
                    setColorFilterUniversal(aContext, 2131297647, AppUtils.applyAlpha(bkgColor, bkgAlpha), aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false);
                } else {
                    setColorFilterUniversal(aContext, 2131296401, AppUtils.applyAlpha(bkgColor, bkgAlpha), aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false);
                }
            }
        }
        // Only the remote target needs a push, because local changes were already posted to the
        // main handler. With a null appWidgetManager the recorded actions stay in aRemoteViews and
        // nothing is pushed here.
        if (aNeedRefreshWidget && aIsRemoteView) {
            AppWidgetManager appWidgetManager = FCC_Service.appWidgetManager;
            if (appWidgetManager != null) {
                appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
            }
        }
    }

    /**
     * Deletes plain files in the app's private "pics" directory whose names contain "_<id>.png".
     * For id 5, "x_5.png" is deleted but "x_15.png" is not, because the underscore must come right
     * before the id. Subdirectories are skipped. A failure on one file is printed and the loop
     * moves on; any other exception is printed and ends the call.
     */
    public static void deleteWidgetImages(Context aContext, int aAppWidgetId) {
        ContextWrapper wrapper = new ContextWrapper(aContext);
        File dir = wrapper.getDir("pics", Context.MODE_PRIVATE);
        try {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (!file.isDirectory()) {
                    try {
                        if (String.valueOf(file.getName()).contains("_" + aAppWidgetId + ".png")) {
                            file.delete();
                        }
                    } catch (Exception aE) {
                        aE.printStackTrace();
                    }
                }
            }
        } catch (Exception aE) {
            aE.printStackTrace();
        }
    }

    /**
     * Runs deleteWidgetImages once per id, so the directory is listed again for every id in the
     * array.
     */
    public static void deleteWidgetsImages(Context aContext, int[] aAppWidgetIds) {
        for (int appWidgetId : aAppWidgetIds) {
            deleteWidgetImages(aContext, appWidgetId);
        }
    }

    /**
     * Removes every key ending in "_<id>". For id 5, "widget_color_alpha_5" is removed while
     * "widget_color_alpha_15" stays, since "_5" must be the exact suffix. The editor's removals
     * take effect only at apply(), after the loop, so iteration sees every key unchanged.
     */
    public static void deleteWidgetPreferences(SharedPreferences aPrefs, int aAppWidgetId) {
        SharedPreferences.Editor editor = aPrefs.edit();
        for (Map.Entry<String, ?> entry : aPrefs.getAll().entrySet()) {
            if (entry.getKey().endsWith("_" + aAppWidgetId)) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    /**
     * Uses the same suffix rule for many ids in a single pass over the stored keys, so all
     * removals land in one apply(). An empty id array applies an empty edit.
     */
    public static void deleteWidgetsPreferences(SharedPreferences aPrefs, int[] aAppWidgetIds) {
        SharedPreferences.Editor editor = aPrefs.edit();
        for (Map.Entry<String, ?> entry : aPrefs.getAll().entrySet()) {
            for (int appWidgetId : aAppWidgetIds) {
                if (entry.getKey().endsWith("_" + appWidgetId)) {
                    editor.remove(entry.getKey());
                }
            }
        }
        editor.apply();
    }

    /**
     * Sets a bitmap on aPrimaryResId; the remote branch ignores aScanResId and
     * aIsTransparentWindow. Locally, with aIsTransparentWindow set, a scan overlay found at
     * aScanResId is faded in while the bitmap is set at once. Without the flag, or without the
     * overlay, only the bitmap changes.
     */
    public static void setImageBitmapAnimated(Context aContext, int aPrimaryResId, int aScanResId, Bitmap aBitmap, RemoteViews aRemoteViews,
                                              View aLocalView, boolean aIsRemoteView,
                                              int aAppWidgetId, boolean aNeedRefreshWidget, boolean aIsTransparentWindow) {
        if (aIsRemoteView) {
            if (aRemoteViews != null) {
                aRemoteViews.setImageViewBitmap(aPrimaryResId, aBitmap);
                // With aNeedRefreshWidget false the action is only recorded in aRemoteViews.
                // Callers batching several setters pass false and push once, as
                // applyWidgetBackground does.
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            final ImageView imageView = aLocalView.findViewById(aPrimaryResId);
            final ImageView scanView = aLocalView.findViewById(aScanResId);
            // A fresh animation is loaded on every call rather than using the cached
            // animationPrimary. The listener that hides this scan view therefore cannot be
            // replaced by another caller sharing the instance.
            final Animation animation = AnimationUtils.loadAnimation(aContext, R.anim.widget_fade_in);
            if (imageView != null && aContext != null) {
                try {
                    if (canUpdateView(aContext, imageView)) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (aIsTransparentWindow) {
                                    if (scanView != null) {
                                        animation.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                scanView.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }
                                        });
                                        // The overlay is made visible before its fade starts and
                                        // set back to GONE in onAnimationEnd, so it shows only for
                                        // the length of the fade.
                                        scanView.setVisibility(View.VISIBLE);
                                        scanView.startAnimation(animation);
                                    }
                                    imageView.setImageBitmap(aBitmap);
                                } else {
                                    imageView.setImageBitmap(aBitmap);
                                }
                            }
                        };
                        // Android views may only be changed on the main thread, so the change is
                        // posted to FCC_Service's main handler instead of running on the calling
                        // thread. The caller returns before the change is applied.
                        FCC_Service.getMainHandler().post(runnable);
                    }
                } catch (Exception aE) {
                    Log.e(LOG_TAG, "setImageBitmapWidgetUniversal EXCEPTION => " + aE);
                    aE.printStackTrace();
                }
            }
        }
    }

    /**
     * General bitmap setter; applyWidgetBackground passes null here to empty a layer. Locally,
     * aIsTransparentWindow sets the bitmap and then replays the shared primary fade on the view.
     * The no-op listener set here replaces whatever listener the shared animation carried.
     */
    public static void setImageBitmapUniversal(Context aContext, int aResId, Bitmap aBitmap, RemoteViews aRemoteViews,
                                               View aLocalView, boolean aIsRemoteView,
                                               int aAppWidgetId, boolean aNeedRefreshWidget, boolean aIsTransparentWindow) {
        if (aIsRemoteView) {
            if (aRemoteViews != null) {
                aRemoteViews.setImageViewBitmap(aResId, aBitmap);
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            final ImageView rView = aLocalView.findViewById(aResId);
            if (rView != null && aContext != null) {
                try {
                    if (canUpdateView(aContext, rView)) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (aIsTransparentWindow) {
                                    rView.setImageBitmap(aBitmap);
                                    getAnimationPrimary(aContext).setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                    // getAnimationPrimary returns the same cached instance whose
                                    // listener was just set, so the view runs the shared fade.
                                    rView.startAnimation(getAnimationPrimary(aContext));
                                } else {
                                    rView.setImageBitmap(aBitmap);
                                }
                            }
                        };
                        FCC_Service.getMainHandler().post(runnable);
                    }
                } catch (Exception aE) {
                    Log.e(LOG_TAG, "setImageBitmapWidgetUniversal EXCEPTION => " + aE);
                    aE.printStackTrace();
                }
            }
        }
    }

    /**
     * Resource counterpart of setImageBitmapAnimated. A null aDrawableId returns at once, and 0 is
     * skipped in both branches, so this method cannot clear an image. Locally the drawable is
     * resolved on the calling thread before posting, and a missing drawable posts nothing.
     */
    public static void setImageResourceAnimated(Context aContext, final int aPrimaryResId, int aScanResId, final Integer aDrawableId, RemoteViews aRemoteViews,
                                                View aLocalView, boolean aIsRemoteView,
                                                int aAppWidgetId, boolean aNeedRefreshWidget, boolean aIsTransparentWindow) {
        if (aDrawableId == null) {
            return;
        }
        if (aIsRemoteView) {
            if (aRemoteViews != null && aDrawableId != 0) {
                aRemoteViews.setImageViewResource(aPrimaryResId, aDrawableId);
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            // Any exception during lookup, animation loading or drawable resolution is caught and
            // dropped without logging, so a bad resource id simply leaves the view unchanged.
            try {
                final ImageView imageView = aLocalView.findViewById(aPrimaryResId);
                final ImageView scanView = aLocalView.findViewById(aScanResId);
                final Animation animation = AnimationUtils.loadAnimation(aContext, R.anim.widget_fade_in);
                if (imageView != null && aContext != null && canUpdateView(aContext, imageView)) {
                    if (aDrawableId != 0) {
                        final Drawable aDrawable = ContextCompat.getDrawable(aContext, aDrawableId);
                        if (aDrawable != null) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (aIsTransparentWindow) {
                                        if (scanView != null) {
                                            animation.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    scanView.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {
                                                }
                                            });
                                            scanView.setVisibility(View.VISIBLE);
                                            scanView.startAnimation(animation);
                                        }
                                        imageView.setImageDrawable(aDrawable);
                                    } else {
                                        imageView.setImageDrawable(aDrawable);
                                    }
                                }
                            };
                            FCC_Service.getMainHandler().post(runnable);
                        }
                    }
                }
            } catch (Exception aE) {
            }
        }
    }

    /**
     * Same null and 0 rules as setImageResourceAnimated, with the transparent-window path
     * replaying the shared primary fade like setImageBitmapUniversal. applyWidgetBackground relies
     * on the 0 rule: a layer whose style drawable is 0 stays as the earlier reset left it.
     */
    public static void setImageResourceUniversal(Context aContext, final int aResId, final Integer aDrawableId, RemoteViews aRemoteViews,
                                                 View aLocalView, boolean aIsRemoteView,
                                                 int aAppWidgetId, boolean aNeedRefreshWidget, final boolean aIsTransparentWindow) {
        if (aDrawableId == null) {
            return;
        }
        if (aIsRemoteView) {
            if (aRemoteViews != null && aDrawableId != 0) {
                aRemoteViews.setImageViewResource(aResId, aDrawableId);
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            try {
                final ImageView rView = aLocalView.findViewById(aResId);
                if (rView != null && aContext != null && canUpdateView(aContext, rView)) {
                    if (aDrawableId != 0) {
                        final Drawable drawable = ContextCompat.getDrawable(aContext, aDrawableId);
                        if (drawable != null) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (aIsTransparentWindow) {
                                        rView.setImageDrawable(drawable);
                                        getAnimationPrimary(aContext).setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }
                                        });
                                        rView.startAnimation(getAnimationPrimary(aContext));
                                    } else {
                                        rView.setImageDrawable(drawable);
                                    }
                                }
                            };
                            FCC_Service.getMainHandler().post(runnable);
                        }
                    }
                }
            } catch (Exception aE) {
            }
        }
    }

    /**
     * The remote branch records a call of setBackgroundColor by method name with the int argument,
     * which is run on the view when the RemoteViews are applied. The local branch posts
     * setBackgroundColor to the main thread. applyWidgetBackground passes 0 as the reset value.
     */
    public static void setBackgroundColorUniversal(Context aContext, int aResId, int aColor, RemoteViews aRemoteViews,
                                                   View aLocalView, boolean aIsRemoteView,
                                                   int aAppWidgetId, boolean aNeedRefreshWidget) {
        if (aIsRemoteView) {
            if (aRemoteViews != null) {
                aRemoteViews.setInt(aResId, "setBackgroundColor", aColor);
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            final ImageView rView = aLocalView.findViewById(aResId);
            if (rView != null && canUpdateView(aContext, rView)) {
                Runnable runnable = new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        rView.setBackgroundColor(aColor);
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }
        }
    }

    /**
     * Same two paths for the image color filter. Remote calls setColorFilter by name with the int.
     * Local calls ImageView.setColorFilter(int), which tints the image with that color in SRC_ATOP
     * mode.
     */
    public static void setColorFilterUniversal(Context aContext, int aResId, int aColor, RemoteViews aRemoteViews,
                                               View aLocalView, boolean aIsRemoteView,
                                               int aAppWidgetId, boolean aNeedRefreshWidget) {
        if (aIsRemoteView) {
            if (aRemoteViews != null) {
                aRemoteViews.setInt(aResId, "setColorFilter", aColor);
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            final ImageView rView = aLocalView.findViewById(aResId);
            if (rView != null && canUpdateView(aContext, rView)) {
                Runnable runnable = new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        rView.setColorFilter(aColor);
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }
        }
    }

    /**
     * Text setter for both targets. Locally, with aIsTransparentWindow, the text changes first and
     * the shared primary fade then runs on the view, so the new text fades in. Without the flag
     * the text is replaced with no animation.
     */
    public static void setTextUniversal(Context aContext, final int aResId, String aText, RemoteViews aRemoteViews,
                                        View aLocalView, boolean aIsRemoteView,
                                        int aAppWidgetId, boolean aNeedRefreshWidget, final boolean aIsTransparentWindow) {
        if (aIsRemoteView) {
            if (aRemoteViews != null) {
                aRemoteViews.setTextViewText(aResId, aText);
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            final String subView = aText;
            TextView aRV = aLocalView.findViewById(aResId);
            if (aRV != null && aContext != null && canUpdateView(aContext, aRV)) {
                final TextView rView = aRV;

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (aIsTransparentWindow) {
                            Animation animation = getAnimationPrimary(aContext);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            rView.setText(subView);
                            rView.startAnimation(animation);
                        } else {
                            rView.setText(subView);
                        }
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }
        }
    }

    /**
     * aTextSize is passed through AppUtils.scaleTextSize and applied in pixel units on both
     * targets, so remote and local widgets get the same scaled size.
     */
    public static void setTextSizeUniversal(Context aContext, int aResId, int aTextSize, RemoteViews aRemoteViews, View aLocalView,
                                            boolean aIsRemoteView, int aAppWidgetId, boolean aNeedRefreshWidget) {
        if (aIsRemoteView) {
            if (aRemoteViews != null) {
                aRemoteViews.setTextViewTextSize(aResId, TypedValue.COMPLEX_UNIT_PX, AppUtils.scaleTextSize(aContext, aTextSize));
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            TextView rView = aLocalView.findViewById(aResId);
            if (rView != null && canUpdateView(aContext, rView)) {
                final TextView fView = rView;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (fView != null) {
                            fView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.scaleTextSize(aContext, aTextSize));
                        }
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }
        }
    }

    /**
     * Remote records setSingleLine by name with a boolean argument; local calls setSingleLine on
     * the main thread.
     */
    public static void setTextSingleLineUniversal(Context aContext, int aResId, boolean aSingleLine, RemoteViews aRemoteViews,
                                                  View aLocalView, boolean aIsRemoteView, int aAppWidgetId, boolean aNeedRefreshWidget) {
        if (aIsRemoteView) {
            if (aRemoteViews != null) {
                aRemoteViews.setBoolean(aResId, "setSingleLine", aSingleLine);
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            TextView rView = aLocalView.findViewById(aResId);
            if (rView != null && canUpdateView(aContext, rView)) {
                final TextView fView = rView;
                Runnable runnable = new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        if (fView != null) {
                            fView.setSingleLine(aSingleLine);
                        }
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }
        }
    }

    /**
     * Selection is applied only to local views; the remote branch records nothing. aSelected is a
     * Boolean unboxed inside the posted Runnable, so a null value throws there and is printed by
     * the try block rather than reaching the caller.
     */
    public static void setTextSelectedUniversal(Context aContext, int aResId, Boolean aSelected, RemoteViews aRemoteViews,
                                                View aLocalView, boolean aIsRemoteView, int aAppWidgetId, boolean aNeedRefreshWidget) {
        if (aIsRemoteView) {
        } else if (aLocalView != null) {
            TextView rView = aLocalView.findViewById(aResId);
            if (rView != null && aContext != null && canUpdateView(aContext, rView)) {
                final TextView fView = rView;
                Runnable runnable = new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        try {
                            if (fView != null) {
                                fView.setSelected(aSelected);
                            }
                        } catch (Exception aE) {
                            aE.printStackTrace();
                        }
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }
        }
    }

    /**
     * Only local views get the custom font; the remote branch does nothing. The typeface is
     * created once from FlyNormalApplication.fontFace and cached, so a later change of fontFace is
     * not picked up while customTypeface is set. A null or empty font name leaves the view's font
     * as it is.
     */
    public static void setTextFontUniversal(Context aContext, int aResId, RemoteViews aRemoteViews,
                                            View aLocalView, boolean aIsRemoteView, int aAppWidgetId) {
        if (aIsRemoteView) {
        } else {
            if (FlyNormalApplication.fontFace != null && !FlyNormalApplication.fontFace.equals("")) {
                if (customTypeface == null) {
                    // fontFace is used as an asset path relative to the assets root. For example,
                    // "fonts/a.ttf" is read from assets/fonts/a.ttf.
                    customTypeface = Typeface.createFromAsset(aContext.getAssets(), FlyNormalApplication.fontFace);
                    Log.d(LOG_TAG, "setTextFontUniversal SET customTypeface = " + customTypeface + ", font_name = " + FlyNormalApplication.fontFace);
                }
                if (aLocalView != null) {
                    TextView rView = aLocalView.findViewById(aResId);
                    if (rView != null && aContext != null && canUpdateView(aContext, rView)) {
                        final TextView fView = rView;
                        Runnable runnable = new Runnable() {
                            @SuppressLint("NewApi")
                            @Override
                            public void run() {
                                if ((fView != null) && (customTypeface != null)) {
                                    fView.setTypeface(customTypeface);
                                }
                            }
                        };
                        FCC_Service.getMainHandler().post(runnable);
                    }
                }
            }
        }
    }

    /**
     * Applies to local views only. true selects MARQUEE, whose text scrolls only while the
     * TextView is selected or focused and on one line; setTextSelectedUniversal and
     * setTextSingleLineUniversal set those states. false truncates with an ellipsis at the end.
     */
    public static void setTextEllipsizeUniversal(Context aContext, int aResId, boolean aMarquee, RemoteViews aRemoteViews,
                                                 View aLocalView, boolean aIsRemoteView, int aAppWidgetId, boolean aNeedRefreshWidget) {
        if (aIsRemoteView) {
        } else if (aLocalView != null) {
            TextView rView = aLocalView.findViewById(aResId);
            if (rView != null && aContext != null) {
                final TextView fView = rView;
                Runnable runnable = new Runnable() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void run() {
                        if (aMarquee) {
                            if (fView != null) {
                                fView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            }
                        } else {
                            if (fView != null) {
                                fView.setEllipsize(TextUtils.TruncateAt.END);
                            }
                        }
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }
        }
    }

    /**
     * Remote records setTextColor by name with the int color; local sets the color on the main
     * thread.
     */
    public static void setTextColorUniversal(Context aContext, int aResId, int aColor, RemoteViews aRemoteViews,
                                             View aLocalView, boolean aIsRemoteView, int aAppWidgetId, boolean aNeedRefreshWidget) {
        if (aIsRemoteView) {
            if (aRemoteViews != null) {
                aRemoteViews.setInt(aResId, "setTextColor", aColor);
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            TextView rView = aLocalView.findViewById(aResId);
            if (rView != null && aContext != null && canUpdateView(aContext, rView)) {
                final TextView fView = rView;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (fView != null) {
                            fView.setTextColor(aColor);
                        }
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }
        }
    }

    /**
     * Applies to local views only. aTextAlignment is passed unchanged to View.setTextAlignment, so
     * it takes the View TEXT_ALIGNMENT_* values.
     */
    public static void setTextAlignmentUniversal(Context aContext, int aResId, int aTextAlignment, RemoteViews aRemoteViews,
                                                 View aLocalView, boolean aIsRemoteView, int aAppWidgetId, boolean aNeedRefreshWidget) {
        if (aIsRemoteView) {
        } else if (aLocalView != null) {
            final TextView rView = aLocalView.findViewById(aResId);
            if (rView != null && canUpdateView(aContext, rView)) {
                Runnable runnable = new Runnable() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void run() {
                        if (rView != null) {
                            rView.setTextAlignment(aTextAlignment);
                        }
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }
        }
    }

    /** Hides a view of a widget: GONE on its RemoteViews or on its local view. */
    public static void hideView(Context aContext, int aResId, RemoteViews aRemoteViews, View aLocalView,
                                boolean aIsRemoteView, int aAppWidgetId) {
        setViewVisibilityUniversal(aContext, aResId, View.GONE, aRemoteViews, aLocalView, aIsRemoteView, aAppWidgetId, false);
    }

    /**
     * Remote records the visibility in aRemoteViews. Local posts setVisibility for any View type
     * found under aLocalView and, unlike most setters here, skips canUpdateView.
     */
    public static void setViewVisibilityUniversal(final Context aContext, final int aResId, final int aVisibility, RemoteViews aRemoteViews,
                                                  View aLocalView, boolean aIsRemoteView, int aAppWidgetId, boolean aNeedRefreshWidget) {
        if (aIsRemoteView) {
            if (aRemoteViews != null) {
                aRemoteViews.setViewVisibility(aResId, aVisibility);
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            final View childView = aLocalView.findViewById(aResId);
            if (childView != null && aContext != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (childView != null) {
                            childView.setVisibility(aVisibility);
                        }
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }
        }
    }

    /**
     * Each null side becomes 0; for example, (null, 8, null, 8) gives left 0, top 8, right 0 and
     * bottom 8. The values go straight to setViewPadding or setPadding, which take pixels.
     */
    public static void setPaddingUniversal(final Context aContext, final int aResId, RemoteViews aRemoteViews,
                                           View aLocalView, boolean aIsRemoteView,
                                           final Integer aLeft, final Integer aTop, final Integer aRight, final Integer aBottom,
                                           int aAppWidgetId, boolean aNeedRefreshWidget) {
        if (aIsRemoteView) {
            if (aRemoteViews != null) {
                aRemoteViews.setViewPadding(aResId, aLeft == null ? 0 : aLeft, aTop == null ? 0 : aTop,
                        aRight == null ? 0 : aRight, aBottom == null ? 0 : aBottom);
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            final View rView = aLocalView.findViewById(aResId);
            if (rView != null && canUpdateView(aContext, rView)) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (rView != null) {
                            rView.setPadding(aLeft == null ? 0 : aLeft, aTop == null ? 0 : aTop,
                                    aRight == null ? 0 : aRight, aBottom == null ? 0 : aBottom);
                        }
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }

            final View tView = aLocalView.findViewById(aResId);
            if (tView != null && canUpdateView(aContext, tView)) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (tView != null) {
                            tView.setPadding(aLeft == null ? 0 : aLeft, aTop == null ? 0 : aTop,
                                    aRight == null ? 0 : aRight, aBottom == null ? 0 : aBottom);
                        }
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }

            final View rlView = aLocalView.findViewById(aResId);
            if (rlView != null && canUpdateView(aContext, rlView)) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (rlView != null) {
                            rlView.setPadding(aLeft == null ? 0 : aLeft, aTop == null ? 0 : aTop,
                                    aRight == null ? 0 : aRight, aBottom == null ? 0 : aBottom);
                        }
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }
        }
    }

    /**
     * Only the first non-null intent is used, in the order activity, service, broadcast; the
     * others are ignored. The intent is bound to each of the given view ids. The application
     * context is passed on, so the local click listeners hold it rather than the caller's context.
     */
    public static void setClickIntentUniversal(Context aContext, int[] aResIds, int aAppWidgetId, RemoteViews aRemoteViews,
                                               View aLocalView,
                                               Intent aPrimaryActivityClickIntent,
                                               Intent aPrimaryServiceClickIntent,
                                               Intent aPrimaryBroadcastClickIntent,
                                               boolean aIsRemoteView, boolean aNeedRefreshWidget) {

        if (aPrimaryActivityClickIntent != null) {
            if (aIsRemoteView) {
                setActivityClickIntent(aContext.getApplicationContext(), aResIds, aAppWidgetId,
                        aPrimaryActivityClickIntent, aRemoteViews, null, aIsRemoteView, aNeedRefreshWidget);
            } else if (aLocalView != null) {
                setActivityClickIntent(aContext.getApplicationContext(), aResIds, aAppWidgetId,
                        aPrimaryActivityClickIntent, null, aLocalView, aIsRemoteView, aNeedRefreshWidget);
            }
        } else if (aPrimaryServiceClickIntent != null) {
            if (aIsRemoteView) {
                setServiceClickIntent(aContext.getApplicationContext(), aResIds, aAppWidgetId,
                        aPrimaryServiceClickIntent, aRemoteViews, null, aIsRemoteView, aNeedRefreshWidget);
            } else if (aLocalView != null) {
                setServiceClickIntent(aContext.getApplicationContext(), aResIds, aAppWidgetId,
                        aPrimaryServiceClickIntent, null, aLocalView, aIsRemoteView, aNeedRefreshWidget);
            }
        } else if (aPrimaryBroadcastClickIntent != null) {
            if (aIsRemoteView) {
                setBroadcastClickIntent(aContext.getApplicationContext(), aResIds, aAppWidgetId,
                        aPrimaryBroadcastClickIntent, aRemoteViews, null, aIsRemoteView, aNeedRefreshWidget);
            } else if (aLocalView != null) {
                setBroadcastClickIntent(aContext.getApplicationContext(), aResIds, aAppWidgetId,
                        aPrimaryBroadcastClickIntent, null, aLocalView, aIsRemoteView, aNeedRefreshWidget);
            }
        }
    }

    /**
     * Wraps aIntent in a PendingIntent whose request code is the widget id. PendingIntent identity
     * ignores extras, so two calls for one widget with intents that differ only in extras share
     * one PendingIntent. FLAG_UPDATE_CURRENT then makes the latest extras win, while different
     * widget ids keep separate PendingIntents. From Android M on, the PendingIntent is also marked
     * immutable.
     */
    public static void setActivityClickIntent(Context aContext, int[] aResIds, int aAppWidgetId,
                                              final Intent aIntent, RemoteViews aRemoteViews,
                                              View aLocalView, boolean aIsRemoteView, boolean aNeedRefreshWidget) {
        if (aIsRemoteView) {
            if (aRemoteViews != null) {
                PendingIntent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent = PendingIntent.getActivity(aContext, aAppWidgetId, aIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    intent = PendingIntent.getActivity(aContext, aAppWidgetId, aIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // One PendingIntent is shared by every id in aResIds, so all of those views fire
                // the same intent.
                for (final int resId : aResIds) {
                    aRemoteViews.setOnClickPendingIntent(resId, intent);
                }
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            // Locally each id is resolved with findSelfOrChild, so the root view can be a target,
            // and ids not found are skipped. The listener starts aIntent from aContext when the
            // view is clicked, not when the listener is set.
            for (final int resId : aResIds) {
                View rView = findSelfOrChild(aLocalView, resId);
                if (rView != null) {
                    final View rV = rView;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            rV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    aContext.startActivity(aIntent);
                                }
                            });
                        }
                    };
                    FCC_Service.getMainHandler().post(runnable);
                }
            }
        }
    }

    /**
     * Service counterpart of setActivityClickIntent, with the same request-code and flag rules.
     * Local clicks call startService on aContext with aIntent.
     */
    public static void setServiceClickIntent(Context aContext, int[] aResIds, int aAppWidgetId,
                                             final Intent aIntent, RemoteViews aRemoteViews,
                                             View aLocalView, boolean aIsRemoteView, boolean aNeedRefreshWidget) {
        if (aIsRemoteView) {
            if (aRemoteViews != null) {
                PendingIntent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent = PendingIntent.getService(aContext, aAppWidgetId, aIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    intent = PendingIntent.getService(aContext, aAppWidgetId, aIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                for (final int resId : aResIds) {
                    aRemoteViews.setOnClickPendingIntent(resId, intent);
                }
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            for (final int resId : aResIds) {
                View rView = findSelfOrChild(aLocalView, resId);
                if (rView != null) {
                    final View rV = rView;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            rV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    aContext.startService(aIntent);
                                }
                            });
                        }
                    };
                    FCC_Service.getMainHandler().post(runnable);
                }
            }
        }
    }

    /**
     * Broadcast counterpart of setActivityClickIntent, with the same request-code and flag rules.
     * Local clicks call sendBroadcast on aContext with aIntent.
     */
    public static void setBroadcastClickIntent(Context aContext, int[] aResIds, int aAppWidgetId,
                                               final Intent aIntent, RemoteViews aRemoteViews,
                                               View aLocalView, boolean aIsRemoteView, boolean aNeedRefreshWidget) {
        if (aIsRemoteView) {
            if (aRemoteViews != null) {
                PendingIntent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent = PendingIntent.getBroadcast(aContext, aAppWidgetId, aIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    intent = PendingIntent.getBroadcast(aContext, aAppWidgetId, aIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                for (final int resId : aResIds) {
                    aRemoteViews.setOnClickPendingIntent(resId, intent);
                }
                if (aNeedRefreshWidget) {
                    if (FCC_Service.appWidgetManager != null) {
                        FCC_Service.appWidgetManager.partiallyUpdateAppWidget(aAppWidgetId, aRemoteViews);
                    }
                }
            }
        } else if (aLocalView != null) {
            for (final int resId : aResIds) {
                View rView = findSelfOrChild(aLocalView, resId);
                if (rView != null) {
                    final View rV = rView;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            rV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    aContext.sendBroadcast(aIntent);
                                }
                            });
                        }
                    };
                    FCC_Service.getMainHandler().post(runnable);
                }
            }
        }
    }


    /**
     * Applies to local views only. The drawable is loaded inside the posted Runnable. When
     * aProgressColor is non-null, the drawable is tinted in MULTIPLY mode, so each pixel is
     * multiplied by that color: white parts take the color and black parts stay black.
     */
    public static void setProgressDrawableUniversal(final Context aContext, View aLocalView,
                                                    int aResId, int aProgressDrawableResId, final Integer aProgressColor, int aStatusId) {
        if (aLocalView != null) {
            final ProgressBar progressBar = aLocalView.findViewById(aResId);
            if (progressBar != null && aContext != null && canUpdateView(aContext, progressBar)) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            Drawable progressDrawable = ContextCompat.getDrawable(aContext, aProgressDrawableResId);
                            if (aProgressColor != null) {
                                progressDrawable.setColorFilter(aProgressColor, PorterDuff.Mode.MULTIPLY);
                            }
                            progressBar.setProgressDrawable(progressDrawable);
                        }
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }
        }
    }

    /**
     * A negative aMax returns without posting. Max is set before progress so the new progress is
     * clamped to the new range; for example, max 50 with progress 80 shows 50. From Android N the
     * change animates when aAnimated is true; on older releases it is set at once.
     */
    @SuppressLint("NewApi")
    public static void setProgressUniversal(final Context aContext, View aLocalView,
                                            int aResId, int aStatusId, final int aProgress, final int aMax, final boolean aAnimated) {
        if (aMax < 0) {
            return;
        }
        if (aLocalView != null) {
            final ProgressBar progressBar = aLocalView.findViewById(aResId);
            if (progressBar != null && aContext != null && canUpdateView(aContext, progressBar)) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                progressBar.setMax(aMax);
                                progressBar.setProgress(aProgress, aAnimated);
                            } else {
                                progressBar.setMax(aMax);
                                progressBar.setProgress(aProgress);
                            }
                        }
                    }
                };
                FCC_Service.getMainHandler().post(runnable);
            }
        }
    }

    /**
     * Notifies the widget now and again 100 ms later through a new Handler on the main looper. The
     * delayed call runs on the main thread even when this method was called from another thread.
     */
    public static void refreshWidget(Context aContext, int aWidgetId) {
        FCC_Service.notifyWidgetsInt(aContext, aWidgetId);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                FCC_Service.notifyWidgetsInt(aContext, aWidgetId);
            }
        }, 100);
    }

    /**
     * Starts sensors through FCC_Service.initSensors first, then notifies the widget only after
     * the 100 ms delay, with no immediate notification.
     */
    public static void refreshWidgetWithId(Context aContext, Integer aWidgetId) {
        FCC_Service.initSensors(aContext);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                FCC_Service.notifyWidgetsInteger(aContext, aWidgetId);
            }
        }, 100);
    }

    /**
     * Same two-step pattern as refreshWidget, but through notifyWidgetsIntValue, called now and
     * again after 100 ms.
     */
    public static void refreshWidgetLater(Context aContext, int aWidgetId) {
        FCC_Service.notifyWidgetsIntValue(aContext, aWidgetId);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                FCC_Service.notifyWidgetsIntValue(aContext, aWidgetId);
            }
        }, 100);
    }

    /**
     * Same pattern through notifyWidgetsInteger, which refreshWidgetWithId also uses but calls
     * only after its delay.
     */
    public static void refreshWidgetIntegerLater(Context aContext, int aWidgetId) {
        FCC_Service.notifyWidgetsInteger(aContext, aWidgetId);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                FCC_Service.notifyWidgetsInteger(aContext, aWidgetId);
            }
        }, 100);
    }

    /**
     * Copies the list in order; for example, [3, 7] gives {3, 7}. An empty list gives an empty
     * array, and a null element would throw when unboxed.
     */
    public static int[] toIntArray(List<Integer> aList) {
        int[] ret = new int[aList.size()];
        int i = 0;
        for (Integer e : aList)
            ret[i++] = e;
        return ret;
    }

    /**
     * The id-to-provider map is read once from the launcher's "favorites" table and kept in the
     * static field. Later calls reuse it until appWidgetIdToProvider is set back to null, which
     * each forced rebuild of a provider's ids does. A provider matches when its stored string ends
     * with the class name of aComponentName.
     */
    public static int[] getAllWidgetIdsByProvider(Context aContext, ComponentName aComponentName, List<Integer> aAppWidgetIds) {
        Log.d(LOG_TAG, "getAllWidgetWithLocalViewsIds appWidgetIdAndProviderFromDatabase = " + (appWidgetIdToProvider == null ? "null" : appWidgetIdToProvider.size()) + ", componentName = " + aComponentName);
        if (appWidgetIdToProvider == null) {
            // The map is assigned before the query runs, so any rows read before an exception stay
            // in the cached map for later calls.
            SQLiteOpenHelper dbHelper = new LauncherProvider.DatabaseHelper(aContext);
            appWidgetIdToProvider = new ArrayMap<Integer, String>();
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            Log.d(LOG_TAG, "getAllWidgetWithLocalViewsIds appWidgetIdAndProviderFromDatabase START");
            try {
                Cursor cursor = database.query("favorites", null, null, null, null, null, null);
                // Columns are found by name, so their order in the favorites table does not matter
                // to this loop.
                final int appWidgetProviderIndex = cursor.getColumnIndex("appWidgetProvider");
                final int appWidgetIdIndex = cursor.getColumnIndex("appWidgetId");
                if (cursor.moveToFirst()) {
                    do {
                        String primaryProvider = cursor.getString(appWidgetProviderIndex);
                        Integer wAppWidgetId = cursor.getInt(appWidgetIdIndex);
                        if ((primaryProvider != null) && (wAppWidgetId != null)) {
                            // The first row seen for an id wins, and later rows with the same id
                            // are ignored. cursor.getInt returns a primitive, so wAppWidgetId is
                            // never null, and only a null provider skips a row.
                            if (!appWidgetIdToProvider.containsKey(wAppWidgetId)) {
                                if (Launcher.debugLogging) {
                                    Log.d(LOG_TAG, "getAllWidgetWithLocalViewsIds appWidgetIdAndProviderFromDatabase PUT = " + wAppWidgetId + " | " + primaryProvider);
                                }
                                appWidgetIdToProvider.put(wAppWidgetId, primaryProvider);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception aE) {
                database.close();
            }
            database.close();
            Log.d(LOG_TAG, "getAllWidgetWithLocalViewsIds appWidgetIdAndProviderFromDatabase DB.CLOSE");
        }

        List<Integer> ret = new ArrayList<Integer>();
        for (Map.Entry<Integer, String> entry : appWidgetIdToProvider.entrySet()) {
            // Matching is by suffix. For example, a stored "pkg/pkg.SomeProvider" matches a
            // component whose class name is "pkg.SomeProvider".
            if (entry.getValue().endsWith(aComponentName.getClassName())) {
                ret.add(entry.getKey());
            }
        }

        // Ids come back in the map's iteration order, not in the database's row order.
        return toIntArray(ret);
    }
}
