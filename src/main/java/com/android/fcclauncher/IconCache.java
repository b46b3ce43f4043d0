package com.android.fcclauncher;

/**
 * Loads the full icons of items that show a low-resolution one. The launcher's items come with
 * their full icon, so a request has nothing left to load.
 */
public class IconCache {

    /** A pending load, which the view cancels when it shows another item. */
    public static class IconLoadRequest {
        boolean cancelled;

        public void cancel() {
            cancelled = true;
        }
    }

    public IconLoadRequest updateIconInBackground(BubbleTextView view, ItemInfo info) {
        return new IconLoadRequest();
    }
}
