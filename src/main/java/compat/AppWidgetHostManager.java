package compat;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;

import com.android.fcclauncher.WidgetInfoHolder;

/**
 * The AppWidgetManager calls the widget list makes for a provider.
 */
public class AppWidgetHostManager {

    private final AppWidgetManager appWidgetManager;

    private AppWidgetHostManager(Context context) {
        appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
    }

    /** A light wrapper, made for each caller so that it always uses the context's manager. */
    public static AppWidgetHostManager getInstance(Context context) {
        return new AppWidgetHostManager(context);
    }

    /** The user whose profile holds the provider: the launcher shows the providers of its own user. */
    public UserHandle getUser(WidgetInfoHolder info) {
        return Process.myUserHandle();
    }

    /** Binds the id to the provider when the launcher may; false when the user must be asked. */
    public boolean bindAppWidgetIdIfAllowed(int appWidgetId, WidgetInfoHolder info, Bundle options) {
        return appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.provider, options);
    }
}
