/*
 * Shows one item at a time as a small overlay window and removes it after a set delay. show builds
 * a horizontal row with an optional icon and up to two text lines, adds it through the
 * WindowManager, and starts a timer on a main-looper Handler. The shown field and the single
 * hideRunnable are the shared state between show, hide, the timer and the click handler. Because
 * show first calls hide, one controller never has two views added at once. The setters only change
 * fields, and show reads them each time it runs, so a changed setting takes effect with the next
 * item.
 */
package ru.norrirel.flycontrolcenter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows one notification item at a time as a small window over other apps (at the top or the
 * bottom of the screen), for a set time. Its settings are chained: new
 * NotificationController(context).setDuration(3000).setRounded(true).
 */
class NotificationController {

    private final Context context;
    private final WindowManager windowManager;
    /**
     * Bound to the main looper, so the timed hide always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in hide can match and cancel the pending
     * timer.
     */
    private final Runnable hideRunnable = this::hide;
    /**
     * The view now added to the window manager, or null when nothing is shown.
     */
    private View shown;
    /**
     * Display time in milliseconds, handed to postDelayed.
     */
    private int duration = 2500;
    private boolean rounded;
    private boolean large;
    private boolean showOnTop = true;
    private boolean dismissible = true;

    NotificationController(Context context) {
        // Views and the window manager come from the application context rather than from the
        // caller's context.
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Each setter returns this so that calls can be chained.
     */
    NotificationController setDuration(int durationMs) {
        duration = durationMs;
        return this;
    }

    NotificationController setRounded(boolean rounded) {
        this.rounded = rounded;
        return this;
    }

    NotificationController setLarge(boolean large) {
        this.large = large;
        return this;
    }

    NotificationController setShowOnTop(boolean showOnTop) {
        this.showOnTop = showOnTop;
        return this;
    }

    NotificationController setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        return this;
    }

    /** Shows the item in place of the one shown, for the set duration. */
    void show(ItemConfig item) {
        // Removes the previous view and cancels its timer before the new one is built.
        hide();
        LinearLayout view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp in pixels is the unit for every size below. At a density of 2.0 it is 16 px, giving
        // a 64 px corner radius and a 96 px icon (192 px when large).
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()));
        view.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(item.getBackgroundColor());
        background.setCornerRadius(rounded ? 4 * padding : 0);
        view.setBackground(background);
        if (item.getIcon() != null) {
            AnimatedImageView icon = new AnimatedImageView(context);
            icon.setImageDrawable(item.getIcon());
            icon.setBackgroundColor(item.getIconShade());
            // Square icon side: 6 paddings (48 dp), or 12 paddings (96 dp) when large.
            int size = (large ? 12 : 6) * padding;
            view.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        // Title first, then subtitle. A null entry gets no TextView, so an item with only a title
        // shows one line.
        for (String text : new String[]{item.getTitle(), item.getSubtitle()}) {
            if (text == null) continue;
            TextView line = new TextView(context);
            line.setText(text);
            line.setTextColor(item.getTextColor());
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, large ? 22 : 16);
            texts.addView(line);
        }
        view.addView(texts);
        // The item's listener runs before the hide, so it gets the view while it is still
        // attached. When not dismissible, the view stays until the timer fires.
        view.setOnClickListener(v -> {
            if (item.getClickListener() != null) item.getClickListener().onClick(v);
            if (dismissible) hide();
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                SdkConstants.overlayWindowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Centred horizontally at the top or the bottom edge, as showOnTop chooses.
        params.gravity = (showOnTop ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        try {
            windowManager.addView(view, params);
            // Set only after addView succeeds, so hide never calls removeView on a view that was
            // not added.
            shown = view;
            // The timer starts only after a successful add, so a failed add leaves no timer
            // behind.
            handler.postDelayed(hideRunnable, duration);
        } catch (RuntimeException e) {
            // without the right to draw over other apps nothing is shown
            e.printStackTrace();
        }
    }

    void hide() {
        // Cancelled first, so an old timer cannot fire later and remove the next item early.
        handler.removeCallbacks(hideRunnable);
        if (shown != null) {
            windowManager.removeView(shown);
            // Cleared so that a second hide does nothing.
            shown = null;
        }
    }
}
