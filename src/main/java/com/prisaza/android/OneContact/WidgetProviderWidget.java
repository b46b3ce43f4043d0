/*
 * Widget provider for a one-contact widget built on FccWidget. The constructor registers this
 * class and initializes its widget instances. The getDefault overrides set the widget's look, with
 * the contact name from widget_name_ as primary text. onWidgetPreRelayout attaches the icon's
 * click handler, which loads the WidgetConfig and ContactInfo saved by WidgetConfigure and then
 * shows the contact, places a call or reopens configuration.
 */
package com.prisaza.android.OneContact;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.FlyNormalApplication;
import ru.norrirel.flycontrolcenter.R;
import ru.norrirel.flycontrolcenter.widgets.FccWidget;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class WidgetProviderWidget extends FccWidget {
    public WidgetProviderWidget() {
        super();
        setWidgetClass(this.getClass());
        setAutofitAllowed(true);
        // The constructor receives no Context, so both calls use the application context from
        // FlyNormalApplication.
        updateThisWidgetIds(FlyNormalApplication.getAppContext(), true);
        initNewWidget(FlyNormalApplication.getAppContext());
    }

    protected static WidgetConfig loadConfig(Context cntx, int appWidgetId) {
        return Storage.loadWidgetConfig(cntx, appWidgetId);
    }

    @Override
    public String getDefaultPrimaryText(Context context, SharedPreferences sp, int appWidgetId) {
        return sp.getString("widget_name_" + appWidgetId, "");
    }

    @Override
    public Integer getDefaultPrimarySizeLand() {
        return 30;
    }

    @Override
    public Integer getDefaultPrimarySizePort() {
        return 25;
    }

    /**
     * Adds no RemoteViews click actions; the icon click is handled by the view listener set in
     * onWidgetPreRelayout.
     */
    @Override
    public void assignClickActions(Context context, RemoteViews remoteViews, View minimalWidgetView, int appWidgetId, SharedPreferences widgetPreferences, boolean portrait, boolean practicalWidget) {
    }

    @Override
    public void onWidgetPreRelayout(Context context, final SharedPreferences preferences, final int appWidgetId) {
        // The lookup and the listener assignment are posted to FCC_Service's main handler, so they
        // run later on that handler's thread rather than inside this call.
        FCC_Service.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // If no icon subview is found, no listener is attached on this pass.
                if (UtilsWidgets.getLocalSubview(context, R.id.widget_icon_one, FccWidget.findWidgetView(context, appWidgetId)) != null) {
                    UtilsWidgets.getLocalSubview(context, R.id.widget_icon_one, FccWidget.findWidgetView(context, appWidgetId)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The config and contact are reloaded on each click, so changes saved
                            // by the configuration screen take effect without attaching the
                            // listener again.
                            WidgetConfig widgetConfig = loadConfig(context, appWidgetId);
                            Log.d("PrefCont", "setClickListeners update widgetConfig = " + widgetConfig);
                            ContactInfo contactInfo = null;
                            // Exceptions thrown while loading are caught and leave contactInfo
                            // null, which leads to the configuration branch below, just as a
                            // contact that load cannot find does.
                            try {
                                contactInfo = ContactInfo.load(context, widgetConfig.getUri());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d("PrefCont", "setClickListeners update contactInfo = " + contactInfo);
                            if (contactInfo != null) {
                                // The number to dial comes from the widget_phone_ preference, not
                                // from the ActionData in the WidgetConfig; an empty value opens
                                // the contact instead of calling.
                                String phoneNumber = preferences.getString("widget_phone_" + appWidgetId, "");
                                Log.d("PrefCont", "setClickListeners update phoneNumber = " + phoneNumber);

                                Intent contactAction;

                                if (phoneNumber.equals("")) {
                                    Uri personUri = widgetConfig.getUri();
                                    // ACTION_VIEW on the contact URI opens the contact's entry in
                                    // whichever app handles it.
                                    contactAction = new Intent(Intent.ACTION_VIEW);
                                    contactAction.setData(personUri);
                                } else {
                                    // When screenState is 3, the call is sent explicitly to
                                    // the com.tw.bt Bluetooth activity. Otherwise any ACTION_CALL
                                    // handler may take it.
                                    if (FCC_Service.screenState != 3) {
                                        contactAction = new Intent(Intent.ACTION_CALL);
                                        contactAction.setData(Uri.parse("tel:" + phoneNumber));
                                    } else {
                                        Uri reply = Uri.parse("tel:" + phoneNumber);
                                        contactAction = new Intent(Intent.ACTION_CALL, reply);
                                        contactAction.setComponent(new ComponentName("com.tw.bt", "com.tw.bt.ATBluetoothActivity"));
                                        contactAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                }

                                // Flags are OR'ed, so the call branch that already set NEW_TASK is
                                // unchanged; the flag is required to start an activity from a
                                // context that is not an activity.
                                contactAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                context.startActivity(contactAction);
                            } else {
                                // With no loadable contact, the click reopens WidgetConfigure by
                                // class name for this widget id, using the standard
                                // widget-configure action and extra.
                                Intent intent = new Intent().setClassName(context, "com.prisaza.android.OneContact.WidgetConfigure");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            }
        });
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
    public boolean isRoundAlbum(Context context, SharedPreferences preferences, int appWidgetId) {
        // Returns true unless widget_round_album_ for this widget was stored as false.
        return preferences.getBoolean("widget_round_album_" + appWidgetId, true);
    }

    @Override
    public Integer getDefaultIconResource() {
        return 173;
    }

    @Override
    public Boolean getDefaultPrimaryTextEditable() {
        return true;
    }

    @Override
    public String getDefaultAppOnClick() {
        return "#none";
    }

    @Override
    public String getDefaultStyleName() {
        return "widget_iconwidget_text_bottom";
    }

    @Override
    public Integer getDefaultIconSize() {
        return 60;
    }
}
