/*
 * Linear layout that ignores every setPressed call, so it never enters a pressed state.
 */
package ru.norrirel.flycontrolcenter.prefs.customprefs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UnPressableLinearLayout extends LinearLayout {
    public UnPressableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The empty body drops pressed-state updates, including those passed down from a parent.
     */
    @Override
    public void setPressed(boolean pressed) {
    }

}
