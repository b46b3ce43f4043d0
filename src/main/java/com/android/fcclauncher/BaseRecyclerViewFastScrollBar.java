package com.android.fcclauncher;

/**
 * The fast-scroll bar of a list of icons.
 */
public class BaseRecyclerViewFastScrollBar {

    /** An item that grows while the fast-scroll bar points at it. */
    public interface FastScrollListener {
        void setFastScrollFocusAnimated(boolean focused, boolean animated);
    }
}
