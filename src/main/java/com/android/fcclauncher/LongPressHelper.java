package com.android.fcclauncher;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Performs a view's long click once a touch has stayed down for the long-press time.
 */
public class LongPressHelper {

    private final View view;
    private int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private final Runnable checkForLongPress = new Runnable() {
        @Override
        public void run() {
            // a handled long click leaves the view unpressed, so that the release does not click it too
            if (view.getParent() != null && view.isPressed() && view.performLongClick()) view.setPressed(false);
        }
    };

    public LongPressHelper(View view) {
        this.view = view;
    }

    public void setLongPressTimeout(int longPressTimeout) {
        this.longPressTimeout = longPressTimeout;
    }

    public void postCheckForLongPress() {
        view.postDelayed(checkForLongPress, longPressTimeout);
    }

    public void cancelLongPress() {
        view.removeCallbacks(checkForLongPress);
    }
}
