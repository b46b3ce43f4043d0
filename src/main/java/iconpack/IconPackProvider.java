package iconpack;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

/**
 * The installed icon packs: apps that answer the launchers' theme actions.
 */
public class IconPackProvider {

    static final String[] ACTIONS = {"org.adw.launcher.THEMES", "com.gau.go.launcherex.theme", "com.novalauncher.THEME"};

    /** An installed pack: its name (the app's label) and package. */
    public static class IconPackInfo {
        public String name;
        public String packageName;
    }

    /** Each pack once, in the order found; sorted by name when sort is set. */
    public ArrayList<IconPackInfo> getIconPacks(boolean sort, Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<IconPackInfo> packs = new ArrayList<>();
        ArrayList<String> seen = new ArrayList<>();
        for (String action : ACTIONS) {
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), PackageManager.GET_META_DATA)) {
                if (seen.contains(info.activityInfo.packageName)) continue;
                seen.add(info.activityInfo.packageName);
                IconPackInfo pack = new IconPackInfo();
                pack.packageName = info.activityInfo.packageName;
                pack.name = info.loadLabel(pm).toString();
                packs.add(pack);
            }
        }
        if (sort) {
            java.util.Collections.sort(packs, new java.util.Comparator<IconPackInfo>() {
                @Override
                public int compare(IconPackInfo a, IconPackInfo b) {
                    return a.name.compareToIgnoreCase(b.name);
                }
            });
        }
        return packs;
    }
}
