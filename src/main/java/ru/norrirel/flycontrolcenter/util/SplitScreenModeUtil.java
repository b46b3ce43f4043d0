package ru.norrirel.flycontrolcenter.util;

import android.content.Context;
import android.content.Intent;

/** Opens two apps side by side: the first in its own task, the second next to it. */
public class SplitScreenModeUtil {

    /** A null intent (an app not installed) is left out. */
    public void launchSplitScreen(Context context, Intent first, Intent second) {
        if (first != null) context.startActivity(first.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        if (second != null) context.startActivity(second.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
    }
}
