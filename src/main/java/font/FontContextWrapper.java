package font;

import android.content.Context;
import android.content.ContextWrapper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Wraps an activity's base context so that its inflated views pass through the application's
 * view pump, which applies the custom font.
 */
public final class FontContextWrapper {

    private FontContextWrapper() {
    }

    public static ContextWrapper wrap(Context base) {
        return ViewPumpContextWrapper.wrap(base);
    }
}
