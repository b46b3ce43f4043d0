package com.android.fcclauncher.allapps;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppUtils;
import ru.norrirel.flycontrolcenter.R;

/**
 * The lists that app pickers show: the installed apps, as labels or as "package/class" values
 * in the same order, and, where a choice may also be one of the program's own actions, those
 * first.
 */
public class AppListProvider {

    static final String[] ACTIONS = {"#none", "#fcc_settings", "#mode_action", "#btaction_enable", "#wifiaction_enable", "#all_apps", "#toggle_minimap", "#gvoice"};
    static final int[] ACTION_LABELS = {R.string.action_none, R.string.action_fcc_settings, R.string.action_mode,
            R.string.action_bluetooth, R.string.action_wifi, R.string.action_all_apps, R.string.action_toggle_minimap, R.string.action_gvoice};

    public static String[] getAppList(Context context, boolean labels, boolean withActions) {
        List<String> list = new ArrayList<>();
        if (withActions) {
            for (int i = 0; i < ACTIONS.length; i++) list.add(labels ? context.getString(ACTION_LABELS[i]) : ACTIONS[i]);
        }
        list.addAll(Arrays.asList(labels ? AppUtils.getAppNames(context) : AppUtils.getAppPackages(context)));
        return list.toArray(new String[0]);
    }
}
