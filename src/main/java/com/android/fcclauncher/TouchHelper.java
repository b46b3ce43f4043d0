package com.android.fcclauncher;

import android.view.MotionEvent;

/**
 * A stylus touch with its button held down long-clicks the icon at once.
 */
public class TouchHelper {

    private final BubbleTextView view;
    private boolean buttonPressed;

    public TouchHelper(BubbleTextView view) {
        this.view = view;
    }

    /** Whether the event was a stylus button press, which it then handled. */
    public boolean checkAndPerformTouchEvent(MotionEvent event) {
        boolean wasPressed = buttonPressed;
        buttonPressed = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL
                && event.isButtonPressed(MotionEvent.BUTTON_STYLUS_PRIMARY);
        if (buttonPressed && !wasPressed) return view.performLongClick();
        return buttonPressed;
    }

    public boolean isButtonPressed() {
        return buttonPressed;
    }
}
