/*
 * Widget that starts navigation to a stored destination. onWidgetPreRelayout attaches its own
 * click listener to the background view, while assignClickActions is left empty. On click, a
 * widget without stored coordinates opens NaviLink_Config for itself; otherwise the coordinates go
 * to the app chosen in "widget_navi_app_<id>", by intent or broadcast. The primary text comes from
 * the stored title or primary text. applyIconSettings draws the icon of the app set as click
 * target when the base class reports it did not handle the icon.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.fcclauncher.ContactStore;
import com.android.fcclauncher.IconPackManager;
import com.android.fcclauncher.Launcher;

import ru.norrirel.flycontrolcenter.R;
import app.util.AppUtils;

public class NaviLink extends FccWidget {

    final boolean enabled = true;

    /**
     * Fetched from IconPackManager in applyIconSettings when still null, then reused on later
     * calls.
     */
    ContactStore contactStore;

    public NaviLink() {
        Log.d(getClass().getSimpleName(),"new NaviLinkNew class");
        setWidgetClass(getClass());
        setAutofitAllowed(false);
        setAutofitDefault(false);
    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences preferences, int widgetId) {
        if (preferences.contains("widget_title_" + widgetId)) {
            String widgetTitle = preferences.getString("widget_title_" + widgetId, "");
            if ((!widgetTitle.equals("")) && preferences.getString("widget_primary_text_" + widgetId, "").equals("")) {
                preferences.edit().putString("widget_primary_text_" + widgetId, widgetTitle).apply();
            }
        }
        // apply() has already updated the in-memory preferences, so a title copied just above is
        // what is returned here.
        return preferences.getString("widget_primary_text_" + widgetId,
                context.getString(2131821640));
    }

    @Override
    public Integer getDefaultPrimarySizeLand() {
        return 20;
    }

    @Override
    public Integer getDefaultPrimarySizePort() {
        return 15;
    }

    @Override
    public void onWidgetPreRelayout(Context context, final SharedPreferences preferences, final int widgetID) {
        Log.d(getClass().getSimpleName(),"setClickListeners widgetID = " + widgetID);
        if (UtilsWidgets.getLocalSubview(context, R.id.background,
                FccWidget.findWidgetView(context, widgetID)) != null) {
            UtilsWidgets.getLocalSubview(context, R.id.background,
                    FccWidget.findWidgetView(context, widgetID)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Coordinates and app choice are read at click time, so edits made in the
                    // config screen take effect without reattaching the listener.
                    String latTo = preferences.getString("widget_lat_to_" + widgetID, "");
                    String lonTo = preferences.getString("widget_lon_to_" + widgetID, "");
                    // The destination counts as unset only when both strings are empty.
                    if (latTo.equals("") && lonTo.equals("")) {
                        Intent intent = new Intent(context, NaviLink_Config.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not
                        // an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
                        context.startActivity(intent);
                    } else {
                        // Screen number carried by the two minimap broadcasts; "-1" when not set.
                        String minimapMapScreenNo = preferences.getString("widget_screen_to_open_minimap_" + widgetID, "-1");
                        // An unset choice defaults to "gmaps", and any unknown value reaches the
                        // default branch, which builds the same intent as "gmaps".
                        String naviApp = preferences.getString("widget_navi_app_" + widgetID, "gmaps");
                        Intent intent = new Intent();
                        switch (naviApp) {
                            case "gmaps":
                                // The navigation URI is "google.navigation:q=lat,lon", e.g.
                                // q=55.75,37.61, and the intent is limited to the maps package.
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latTo + "," + lonTo));
                                intent.setPackage("com.google.android.apps.maps");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            case "waze":
                                intent.setAction(Intent.ACTION_VIEW);
                                // Both coordinates go into the ll parameter, separated by a comma
                                // and a space, followed by navigate=yes.
                                intent.setData(Uri.parse("waze://?ll=" + latTo + ", " + lonTo + "&navigate=yes"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            case "yanavi":
                                // Coordinates travel as string extras to an explicitly named
                                // activity rather than in a URI.
                                intent.setAction("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");
                                intent.setClassName("ru.yandex.yandexnavi", "ru.yandex.yandexnavi.core.NavigatorActivity");
                                intent.putExtra("lat_to", latTo);
                                intent.putExtra("lon_to", lonTo);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            case "cityguide":
                                // The three "cgcmd" cases send the same MIME type and command text
                                // and differ only in target package; the destination is embedded
                                // between fixed command parameters.
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("vnd.android.cursor.item/vnd.net.probki.cityguide.cmd");
                                intent.setPackage("cityguide.probki.net");
                                intent.putExtra(Intent.EXTRA_TEXT, "cgcmd delroute setroute 1 " + latTo + " " + lonTo + " view 0 0 361 0 1000000");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            case "geonet":
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("vnd.android.cursor.item/vnd.net.probki.cityguide.cmd");
                                intent.setPackage("net.probki.geonet");
                                intent.putExtra(Intent.EXTRA_TEXT, "cgcmd delroute setroute 1 " + latTo + " " + lonTo + " view 0 0 361 0 1000000");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            case "bgeo":
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("vnd.android.cursor.item/vnd.net.probki.cityguide.cmd");
                                intent.setPackage("net.probki.bgeo");
                                intent.putExtra(Intent.EXTRA_TEXT, "cgcmd delroute setroute 1 " + latTo + " " + lonTo + " view 0 0 361 0 1000000");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            case "minimap_gmaps":
                                // The two minimap cases send broadcasts instead of starting an
                                // activity, carrying the destination and the screen number as
                                // extras.
                                intent.setAction("minimap_gmaps_routing_intent");
                                intent.putExtra("lat_to", latTo);
                                intent.putExtra("lon_to", lonTo);
                                intent.putExtra("screen", minimapMapScreenNo);
                                context.sendBroadcast(intent);
                                break;
                            case "minimap_yandex":
                                intent.setAction("minimap_yandex_routing_intent");
                                intent.putExtra("lat_to", latTo);
                                intent.putExtra("lon_to", lonTo);
                                intent.putExtra("screen", minimapMapScreenNo);
                                context.sendBroadcast(intent);
                                break;
                            default:
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latTo + "," + lonTo));
                                intent.setPackage("com.google.android.apps.maps");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public Boolean getDefaultShowPrimary() {
        return true;
    }

    @Override
    public Boolean getDefaultShowSecondary() {
        return false;
    }

    @Override
    public Boolean getDefaultWrapText() {
        return true;
    }

    public Boolean getDefaultAlbumArtAnimation() {
        return false;
    }

    @Override
    public boolean applyIconSettings(Context context,
                                     RemoteViews remoteViews,
                                     View fullView,
                                     int widgetID,
                                     SharedPreferences preferences,
                                     boolean portrait,
                                     boolean scale,
                                     Integer previewCount,
                                     Bitmap previewBitmap)  {
        // The base logic receives null instead of the preview bitmap. If the base returns true,
        // this returns false. Otherwise it tries to draw the icon of the click-target app and
        // returns true even when no icon is found.
        if (!super.applyIconSettings(context, remoteViews, fullView, widgetID, preferences, portrait, scale, previewCount, null)) {
            final String widgetAppOnClick = preferences.getString("widget_app_on_click_" + widgetID, "#none");
            // TextUtils.split on "/" keeps the text before the first slash, e.g.
            // "com.example.nav/.Main" gives "com.example.nav".
            final String widgetAppPackageOnClick = widgetAppOnClick != null ? TextUtils.split(widgetAppOnClick, "/")[0] : null;
            try {
                // Any exception while fetching the store is printed; the icon step is then skipped
                // if the store is still null.
                if (contactStore == null || (widgetAppOnClick == null)) {
                    contactStore = IconPackManager.getInstance().getContactStore();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            if (contactStore != null) {
                Bitmap bitmap = null;
                // A value containing '/' is looked up as a component; otherwise the package part
                // is looked up as a package icon.
                if (widgetAppOnClick != null && widgetAppOnClick.contains("/")) {
                    bitmap = contactStore.getComponentIcon(widgetAppOnClick);
                } else {
                    bitmap = contactStore.getPackageIcon(widgetAppPackageOnClick, false);
                }
                if (bitmap != null) {
                    boolean apply_color = preferences.getBoolean("widget_apply_icon_color_" + widgetID,
                            AppUtils.getDefaultApplyIconColor(context));
                    int icon_filter_color = preferences.getInt("widget_icon_color_filter_" + widgetID,
                            AppUtils.getDefaultIconColorFilter(context));
                    // Scaled to the per-widget icon size in dp, or the app default size, before
                    // tinting, so the tint is applied to the final-size bitmap.
                    Bitmap croppedBmp = AppUtils.scaleBitmap(bitmap, AppUtils.dpToPx(context,
                            preferences.getInt("widget_icon_size_dp_" + widgetID,
                                    AppUtils.getDefaultIconSizeDp(context))));
                    croppedBmp = AppUtils.tintBitmap(croppedBmp, apply_color, icon_filter_color);
                    UtilsWidgets.setImageBitmapUniversal(context, R.id.widget_icon, croppedBmp, remoteViews, fullView, portrait, widgetID, false, false);
                    if (Launcher.debugLogging) {
                        Log.d(getClass().getSimpleName(), "applyWidgetIconSettings " +
                                "packageName = " + widgetAppPackageOnClick +
                                ", resizedBitmap = " + (croppedBmp == null ? "null" : croppedBmp.getWidth()));
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Integer getDefaultIconSize() {
        return 50;
    }

    @Override
    public Integer getDefaultIconMargin() {
        return 0;
    }

    @Override
    public Integer getDefaultIconResource() {
        return 12;
    }

    @Override
    public String getDefaultStyleName() {
        return "widget_iconwidget_text_bottom";
    }

    @Override
    public void assignClickActions(Context context, RemoteViews remoteViews, View fullView, int widgetID, SharedPreferences preferences, boolean portrait, boolean scale) {
        // disable buttons and click actions of parent class as this class has its own button management
    }
}
