package app.system;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SystemUtil
{

    public static boolean launchActivity(Context context, String packageName, String activityName) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setClassName(packageName, activityName);
            // Includes FLAG_ACTIVITY_NEW_TASK, which lets this start an activity from a service or
            // application context.
            intent.setFlags(0x10400000);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("UtilSystem", e.getMessage());
            return false;
        }
    }
}
