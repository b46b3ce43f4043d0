/*
 * Turns on accessibility services for up to two other apps by editing the secure settings, then
 * closes its own activity at once. onCreate calls enableAccessibilityService, which first reads
 * whether accessibility is on and whether the given service is already listed, and returns true in
 * that case. Otherwise it uses findAppLabel to check whether each app's launcher activity is
 * installed, appends that app's service entry to the colon-separated list, and switches
 * accessibility on. If a write is refused, the exception is caught and logged, and the method
 * returns false either way.
 */
package ru.norrirel.flycontrolcenter.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class AccessibilityServiceStart extends AppCompatActivity {

    String placeholder = "";

    /**
     * Entry in package/class form as it appears in the enabled-services list. onCreate checks for
     * this value.
     */
    String autoVoiceService = "com.joaomgcd.autovoice/com.joaomgcd.autovoice.service.ServiceGoogleNowIntegration";

    /**
     * True when findAppLabel finds the app's launcher activity under the given package_class key.
     * The Boolean is boxed but is never null.
     */
    public static Boolean isAutoVoiceInstalled(Context context) {
        Boolean isAutoVoiceInstalled = false;
        CharSequence appTitle = findAppLabel(context, "com.joaomgcd.autovoice_com.joaomgcd.autoapps.ActivityLaunchApp");
        if (appTitle != null) {
            Log.d(" AccessibilityStart", "AutoVoice is installed");
            isAutoVoiceInstalled = true;
        } else {
            isAutoVoiceInstalled = false;
        }

        return isAutoVoiceInstalled;
    }

    /**
     * Same lookup as above with a different key. It decides whether the second service entry is
     * appended.
     */
    public static Boolean isTaskerInstalled(Context context) {
        Boolean isTaskerInstalled = false;
        CharSequence appTitle = findAppLabel(context, "net.dinglisch.android.taskerm_net.dinglisch.android.taskerm.Tasker");
        if (appTitle != null) {
            Log.d(" AccessibilityStart", "Tasker is installed");
            isTaskerInstalled = true;
        } else {
            isTaskerInstalled = false;
        }

        return isTaskerInstalled;
    }

    /**
     * Looks up a launcher activity by its "package_class" key and returns its label,
     * or null when no such activity is installed.
     */
    public static CharSequence findAppLabel(Context context, String appTitle) {
        // Stays null when appTitle is null or no activity matches. The loop does not break, so
        // when several activities match, the last one wins.
        CharSequence appTitleresult = null;
        if(appTitle != null) {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List <ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : resolveInfo) {
                String packageName = info.activityInfo.packageName;
                // The class name is cut from the ActivityInfo string form, from after the last
                // space up to but not including the final character. For a string ending in "
                // com.x.Main}" this yields "com.x.Main", so the key becomes "com.x_com.x.Main".
                String temp = info.activityInfo.toString();
                String className = temp.substring(temp.lastIndexOf(" ") + 1, temp.length()-1);
                String key = packageName+"_"+className;

                if (key.equals(appTitle)) {
                    appTitleresult = info.loadLabel(context.getPackageManager());
                    Log.d(" AccessibilityStart", "getSummary. appTitle: "+appTitleresult);
                }
            }
        }

        return appTitleresult;
    }

    public static boolean enableAccessibilityService(Context context, String service)
    {
        // Stays 0 when the setting is missing, which sends control to the enabling code.
        int accessibilityEnabled = 0;

        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.d(" AccessibilityStart", "ACCESSIBILITY: " + accessibilityEnabled);
        } catch (Settings.SettingNotFoundException e) {
            Log.d(" AccessibilityStart", "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        // Splits the enabled-services setting on ':', its entry separator.
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.d(" AccessibilityStart", "***ACCESSIBILIY IS ENABLED***: ");
            String settingValue = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            Log.d(" AccessibilityStart", "Setting: " + settingValue);

            if (settingValue != null) {

                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessabilityService = mStringColonSplitter.next();

                    Log.d(" AccessibilityStart", "Setting: " + accessabilityService);
                    // The match ignores case, and a match returns true before anything is written.
                    if (accessabilityService.equalsIgnoreCase(service)) {
                        Log.d(" AccessibilityStart", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }

            Log.d(" AccessibilityStart", "***END***");
        }
        Log.d(" AccessibilityStart", "***ACCESSIBILIY IS DISABLED***");
        Log.d(" AccessibilityStart", "***TRYING TO ENABLE***");

        // Existing entries are kept and the fixed entries below are appended with ":" unless
        // already listed. A null list starts with the first entry alone. The service argument plays
        // no part in what is written.
        String settingValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        String makeString;


        if (isAutoVoiceInstalled(context)) {
            // A null list becomes just this entry. Otherwise the list and the entry are both
            // wrapped in colons, so only whole entries match. An entry that is a prefix or suffix
            // of another is not taken as present. For "a/b:c/d" the test runs against ":a/b:c/d:".
            if (settingValue == null) {
                makeString = "com.joaomgcd.autovoice/com.joaomgcd.autovoice.service.ServiceGoogleNowIntegration";
            } else if (!(":" + settingValue + ":").contains(":com.joaomgcd.autovoice/com.joaomgcd.autovoice.service.ServiceGoogleNowIntegration:")) {
                makeString = settingValue + ":" + "com.joaomgcd.autovoice/com.joaomgcd.autovoice.service.ServiceGoogleNowIntegration";
            } else {
                makeString = settingValue;
            }
        } else {
            // Without the first app, the existing list passes on unchanged, and it may be null.
            makeString = settingValue;
        }

        if (isTaskerInstalled(context)) {
            if (makeString == null) {
                makeString = "net.dinglisch.android.taskerm/net.dinglisch.android.taskerm.MyAccessibilityService";
            } else if (!(":" + makeString + ":").contains(":net.dinglisch.android.taskerm/net.dinglisch.android.taskerm.MyAccessibilityService:")) {
                makeString = makeString + ":" + "net.dinglisch.android.taskerm/net.dinglisch.android.taskerm.MyAccessibilityService";
            }
        }
        try {
            Log.d(" AccessibilityStart", "PRE-RESULT: makeString: " + makeString);
            // When neither app is installed and the setting was null, makeString is null and that
            // null is written.
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, makeString);
            Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
            Log.d(" AccessibilityStart", "PRE-RESULT: Setting: " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
        } catch (Exception e) {
            Log.d(" AccessibilityStart", "PRE-RESULT: EXCEPTION: " + e);
        }

        Log.d(" AccessibilityStart", "RESULT: Setting: " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));


        // Returns false after any write attempt, whether it succeeded or failed. Only the early
        // return above reports true.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The boolean result is ignored, and the activity closes right after this single call.
        enableAccessibilityService(this, autoVoiceService);

        finish();

}
}
