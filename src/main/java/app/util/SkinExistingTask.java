/*
 * Holds the screen id, skin name, color filter and context for one skin application. When run on a
 * background thread, it only posts a SkinExistingRunnable, so the skin itself is applied on the
 * launcher's UI thread.
 */
package app.util;

import android.content.Context;

import com.android.fcclauncher.Launcher;

/**
 * Posts the skin application for an existing screen to the launcher's UI thread.
 */
class SkinExistingTask implements Runnable {
    final Launcher launcher;
    final long screenId;
    final String skinName;
    final Context context;
    /**
     * Kept as given; -1 is resolved to the current filter only when the runnable executes.
     */
    final int colorFilter;

    SkinExistingTask(Launcher _launcher, long _screenId, String _skinName, int _colorFilter, Context _context) {
        launcher = _launcher;
        screenId = _screenId;
        skinName = _skinName;
        colorFilter = _colorFilter;
        context = _context;

    }

    @Override
    public void run() {
            launcher.runOnUiThread(new SkinExistingRunnable(this));
        }

}
