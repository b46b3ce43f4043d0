/*
 * Starts a named activity in a given package as a new task and reports the outcome as true or
 * false instead of throwing.
 */
package app.system;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SystemUtil
{

    public static boolean launchActivity(Context context, String packageName, String activityName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(packageName, activityName);
            // setFlags replaces any earlier flags. NEW_TASK lets services and other non-Activity
            // contexts launch the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("UtilSystem", e.getMessage());
            return false;
        }
    }
}
