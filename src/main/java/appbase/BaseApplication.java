package appbase;

import android.app.Application;

/**
 * The base of FlyNormalApplication: the Android application itself.
 */
public class BaseApplication extends Application {
}
