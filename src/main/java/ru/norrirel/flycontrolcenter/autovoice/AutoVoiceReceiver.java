/*
 * Handles AutoVoice voice command broadcasts and turns a spoken place or contact name into an
 * action. The lower-cased command text is first scanned for call-related keyword fragments. If
 * none is found and the NaviLink option is on, each NaviLink widget's saved title is compared with
 * the command, and the first hit starts navigation to that widget's coordinates. Otherwise, if the
 * contact option is on, each contact widget's saved name is compared, and the first hit places a
 * phone call to its stored number. Both lookups read per-widget values from the "widget_pref"
 * preferences keyed by widget ID, and both also require Launcher.customArrowEnabled.
 */
package ru.norrirel.flycontrolcenter.autovoice;

import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.fcclauncher.Launcher;
import com.prisaza.android.OneContact.WidgetProviderWidget;

import app.minimap.MinimapUtils;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppUtils;

import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.widgets.NaviLink;

public class AutoVoiceReceiver  extends BroadcastReceiver {

    private Boolean active = true;

    //  Проверяем вызовы
    public static boolean matchesBlockword(String receivedVoiceCommand, String blockWord) {
        // The keyword goes into the regular expression unescaped, so any regex metacharacters in
        // it act as pattern syntax. With ".*" on both sides, matches() works as a substring test:
        // "позвони маме" matches "звон". Because "." does not match line terminators by default, a
        // keyword that comes after a newline in the command is not found.
        Pattern pattern = Pattern.compile(".*"+blockWord+".*");
        Matcher matcher = pattern.matcher(receivedVoiceCommand);
        if (matcher.matches()) {
            Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. Blockword matched [" + blockWord+"]");
        }
        return matcher.matches();
    }

    boolean callKeywordMatched = false;

    String[] navButtonKeys = {"navbutton1", "navbutton2", "navbutton3", "navbutton4","navbutton5"};

    /**
     * Starts the system web search activity with an empty query in a new task, bringing an
     * existing instance to the front. Both match branches call it just before launching navigation
     * or the call.
     */
    public void openWebSearch(Context context){
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);

        Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. Отправили пустой поиск");
    }

    String lastCommand = "";

    /**
     * These fragments are matched anywhere in the lower-cased command, so inflected forms such as
     * "позвонить" or "отправить" also count.
     */
    String[] callKeywords = {"звон", "писат" , "отправ", "call", "send", "dial"};

    /**
     * Runs the NaviLink lookup first and the contact lookup second. It returns as soon as one of
     * them launches something, so one command triggers at most one launch.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FlyNormalApplication.getAppContext());

        String action = intent.getAction();
        action.equals("com.joaomgcd.autovoice.ACTION_AUTOVOICE_COMMAND");

        String command = intent.getStringExtra("com.joaomgcd.autovoice.EXTRA_AUTOVOICE_COMMAND");
        Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. Received = " + command);

        // The keywords are lower case, so this copy lets a command such as "Позвони" still match
        // "звон".
        String lower = command.toLowerCase();

        //  Проверяем вызовы
        for (String keyword : callKeywords) {
            // Any single matching fragment is enough to mark the command as a call request.
            if (matchesBlockword(lower, keyword)) callKeywordMatched = true;
        }

        //
        //  Алгоритм такой
        //
        //      1. Проверяем, есть ли значение в голосовой комманде
        //      2. Запускаем построение маршрута

        Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. Start comparison with NaviLinks => Pre-start");
        // A command with a call keyword never goes to navigation, even if it also names a NaviLink
        // place; it is left for the contact lookup.
        if (sharedPreferences.getBoolean("autovoice_navilink_enabled", false) && !callKeywordMatched) {
            Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. Start comparison with NaviLinks => Start");

            AppWidgetManager.getInstance(context);
            SharedPreferences sharedPref =
                    context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

            // Get the app widget manager.
            AppWidgetManager instance = AppWidgetManager.getInstance(context);
            // Get the provided component name.
            ComponentName naviLinkComponentName = new ComponentName(context, NaviLink.class);
            // Get the IDs of the widgets
            int appWidgetIds[] = instance.getAppWidgetIds(naviLinkComponentName);

            // Any exception inside the loop is logged and ends the whole handling, so the contact
            // lookup is skipped too.
            try {
                for (int i = 0; i < appWidgetIds.length; ++i) {
                    int appWidgetId = appWidgetIds[i];
                    // Each widget's settings are stored with its ID as a suffix, so widget 42
                    // reads "widget_title_42". A missing app defaults to "gmaps", and missing text
                    // fields default to "".
                    String widgetNaviApp = sharedPref.getString("widget_navi_app_" + appWidgetId, "gmaps");
                    String widgetTitle = sharedPref.getString("widget_title_" + appWidgetId, "");
                    String widgetLatitude = sharedPref.getString("widget_lat_to_" + appWidgetId, "");
                    String widgetLongitude = sharedPref.getString("widget_lon_to_" + appWidgetId, "");

                    //  Проверяем, совпадает ли название места с голосом
                    if (MinimapUtils.matchesWordWithEnding(lower, MinimapUtils.stripRussianEndings(widgetTitle)) && Launcher.customArrowEnabled) {
                        // The first widget whose title matches wins; widgets later in the ID array
                        // are not checked.
                        Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. Строим маршрут до: " + widgetTitle);
                        try {
                            // Blocks the thread that called onReceive for half a second before
                            // anything is launched. An interrupt only prints the trace.
                            TimeUnit.MILLISECONDS.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        openWebSearch(context);

                        // Navigation is started after the empty web search, so it is the last
                        // activity this branch launches.
                        Log.d("AutoVoiceReceiver", "Строим маршрут до " + widgetTitle + " в " + widgetNaviApp);
                        //  запускаем навиагацию
                        AppUtils.startNavigation(context, widgetLatitude, widgetLongitude, widgetNaviApp);

                        Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. Start comparison with NaviLinks => SUCCESS");
                        return;
                    }
                }
            } catch (Exception e) {
                Log.e("AutoVoiceReceiver", "AutoVoiceReceiver. Start comparison with NaviLinks => EXCEPTION", e);
                return;
            }
        }
        Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. Start comparison with NaviLinks => end (not found)");


        //  Контакты

        Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. Start comparison with Contacts => Pre-start = " + sharedPreferences.getBoolean("autovoice_contact_enabled",  false));
        // Unlike the NaviLink lookup, this one ignores callKeywordMatched. It runs both for call
        // commands and for commands that no NaviLink widget matched.
        if (sharedPreferences.getBoolean("autovoice_contact_enabled",  false)) {
            Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. Start comparison with Contacts => Start");
            SharedPreferences sharedPref =
                    context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

            // Get the app widget manager.
            AppWidgetManager instance = AppWidgetManager.getInstance(context);
            //  Контакты
            ComponentName componentContactsWidget = new ComponentName(context, WidgetProviderWidget.class);
            // Contact widgets come from a different provider class and need their own ID query,
            // but their data lives in the same "widget_pref" file.
            int appWidgetIdsContact[] = instance.getAppWidgetIds(componentContactsWidget);

            String widgetTitle = "";
            String widgetPhone = "";

            try {
                for (int i = 0; i < appWidgetIdsContact.length; ++i) {
                    int appWidgetId = appWidgetIdsContact[i];

                    String widgetName = "widget_name_" + appWidgetId;
                    String widgetPhoneKey = "widget_phone_" + appWidgetId;

                    // Uses the same ID-suffix scheme: widget 7 reads "widget_name_7" and
                    // "widget_phone_7".
                    widgetTitle = sharedPref.getString(widgetName, "");
                    widgetPhone = sharedPref.getString(widgetPhoneKey, "");

                    Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. widgetTitle = " + widgetTitle + " ||  widgetPhone = " + widgetPhone + " || widgetID = " + appWidgetId);

                    //  Проверяем, совпадает ли имя контакта с голосом
                    if (MinimapUtils.matchesWordWithEnding(lower, MinimapUtils.stripRussianEndings(widgetTitle)) && Launcher.customArrowEnabled) {
                        Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. Звоним контакту: " + widgetTitle);

                        try {
                            TimeUnit.MILLISECONDS.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Has its own catch so that a failed search launch still lets the call go
                        // ahead.
                        try {
                            openWebSearch(context);
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        Log.d("AutoVoiceReceiver", "Звоним контакту: " + widgetTitle + " на номер " + widgetPhone);
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // The stored number is appended to "tel:" as is. ACTION_CALL dials
                        // directly, which Android allows only with the CALL_PHONE permission.
                        callIntent.setData(Uri.parse("tel:" + widgetPhone));

                        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);

                        Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. Start comparison with Contacts => SUCCESS");
                        return;
                    }
                }

            }catch (Exception e){
                // Exceptions here, including a refused call start, are only logged, and execution
                // falls through to the final not-found log line.
                Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. EXCEPTION => " + e);
            }
        }

        Log.d("AutoVoiceReceiver", "AutoVoiceReceiver. Start comparison with Contacts => end (not found)");
    }


}
