package appbase;

import android.content.Context;

import androidx.multidex.MultiDex;

/**
 * Installs the application's secondary dex files once its base context is attached.
 */
public final class ContextInstaller {

    private ContextInstaller() {
    }

    public static void install(Context context) {
        MultiDex.install(context);
    }
}
