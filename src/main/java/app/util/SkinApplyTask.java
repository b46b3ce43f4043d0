package app.util;

import android.content.Context;

import com.android.fcclauncher.Launcher;

/**
 * Posts the skin application for a screen to the launcher's UI thread.
 */
class SkinApplyTask implements Runnable {
    final Launcher launcher;
    final long screenId;
    final String skinName;
    final Context context;

    SkinApplyTask(Launcher _launcher, long _screenId, String _skinName, Context _context) {
        launcher = _launcher;
        screenId = _screenId;
        skinName = _skinName;
        context = _context;

    }

    @Override
    public void run() {
            // Does no skin work itself. It only hands a SkinApplyRunnable to the UI thread,
            // because views may be changed only there.
            launcher.runOnUiThread(new SkinApplyRunnable(this));
        }

}
