/*
 * Declares an empty class annotated for Lollipop; it has no fields or methods and does nothing.
 */
package ru.norrirel.flycontrolcenter.experimental;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NotificationListener {

}
