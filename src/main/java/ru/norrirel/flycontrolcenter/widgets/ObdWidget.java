/*
 * Text widget whose primary text shows live values matched by command name. updateThisWidgetIds
 * rebuilds the static obdCommandNames map from each remote widget's "widget_obdcommand_name_<id>"
 * entry in "widget_pref". onMediaInfoChanged then posts work to the service's main handler, which
 * updates the text of each widget in obdWidgetIds whose stored name equals the incoming command,
 * ignoring case. The map must have been built by updateThisWidgetIds before the first update is
 * handled.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;

public class ObdWidget extends FccWidget {

    /**
     * Static, so all instances share it; keys are widget ids and values the configured command
     * name, "" when unset.
     */
    static Map<Integer, String> obdCommandNames;

    public ObdWidget() {

        setWidgetClass(getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);

        initNewWidget(FlyNormalApplication.getAppContext());
    }

    @Override
    public Integer getDefaultPrimarySizeLand() {
        return 40;
    }

    @Override
    public Integer getDefaultPrimarySizePort() {
        return 35;
    }

    @Override
    public Integer getDefaultSecondarySizeLand() {
        return 10;
    }

    @Override
    public Integer getDefaultSecondarySizePort() {
        return 8;
    }

    @Override
    public Boolean getDefaultShowSecondary() {
        return false;
    }

    @Override
    public void updateThisWidgetIds(Context context, boolean forceUpdate) {
        super.updateThisWidgetIds(context, forceUpdate);
        SharedPreferences publicPreferences = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        // A fresh map replaces the old one, so widgets no longer returned by getRemoteWidgetIds
        // drop out of matching.
        obdCommandNames = new HashMap<>();
        List <Integer> remoteWidgetIds = getRemoteWidgetIds(context);
        if (remoteWidgetIds != null && remoteWidgetIds.size() > 0) {
            try {
                for (int remoteWidgetId : remoteWidgetIds) {
                    // An unset name is stored as "", which matches only an empty command.
                    obdCommandNames.put(remoteWidgetId, publicPreferences.getString("widget_obdcommand_name_" + remoteWidgetId, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMediaInfoChanged(final Context context, final String command, final String key, final String value) {

        // UI work is posted to the service's main handler.
        FCC_Service.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (obdWidgetIds.size() > 0) {
                    for (int remoteWidgetId : obdWidgetIds) {
                        // containsKey skips widgets missing from the map. Matching ignores case,
                        // e.g. stored "Speed" matches command "SPEED", and the incoming value
                        // becomes the widget's text; the key argument is not used.
                        if (obdCommandNames.containsKey(remoteWidgetId) && obdCommandNames.get(remoteWidgetId).equalsIgnoreCase(command)) {
                            updateTextForWidget(context, remoteWidgetId, value,
                                    true, false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public Integer getDefaultIconSize() {
        return 40;
    }

    @Override
    public Integer getDefaultIconMargin() {
        return 0;
    }

    @Override
    public Integer getDefaultIconResource() {
        return 172;
    }

    @Override
    public String getDefaultPrimaryText(Context context, final SharedPreferences preferences, final int widgetID) {
        return "-";
    }

    @Override
    public String getDefaultTextInside(Context context) {
        return "text_inside_obd";
    }

    @Override
    public String getDefaultAppOnClick() {
        return "#obd_start";
    }

    @Override
    public String getDefaultStyleName() {
        return "widget_iconwidget_onlytext_center";
    }

}
