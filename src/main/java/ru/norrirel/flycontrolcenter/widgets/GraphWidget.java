/*
 * Home-screen widget that shows a square bitmap from FCC_Service.createGraphBitmap and turns taps
 * into a RADIO_TOGGLE broadcast. onEnabled and onUpdate push a full RemoteViews carrying the
 * bitmap to each widget id. onReceive lets the base class dispatch those callbacks first, then
 * partially updates every widget to attach the click intent, so the full update cannot drop the
 * click handler.
 */
package ru.norrirel.flycontrolcenter.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import ru.norrirel.flycontrolcenter.FCC_Service;
import ru.norrirel.flycontrolcenter.R;

public class GraphWidget extends AppWidgetProvider {

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d("GraphWidget", "onEnabled!");
        ComponentName thisWidget =
                new ComponentName(context.getPackageName(), getClass().getName());

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );
        int[] widgetIds = appWidgetManager.getAppWidgetIds( thisWidget );
        // getAppWidgetIds returns an empty array when no instance is placed, so the loop then does
        // nothing.
        for( int widgetId: widgetIds )
        {
            RemoteViews remoteViews = new RemoteViews(
                    context.getPackageName(),
                    R.layout.widget_graph );
            // Width and height both use graphSize, so the bitmap is always square.
            remoteViews.setImageViewBitmap(R.id.image_hello, FCC_Service.createGraphBitmap(context, FCC_Service.graphSize, FCC_Service.graphSize));

            try{
                // Unlike onUpdate, failures here are caught and printed so one bad widget id does
                // not stop the loop.
                appWidgetManager.updateAppWidget( widgetId, remoteViews );
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
	}
	
	@Override
	public void onUpdate(
            Context context,
            AppWidgetManager appWidgetManager,
            int[] appWidgetIds)
	{
        super.onUpdate( context, appWidgetManager, appWidgetIds );

        for( int widgetId : appWidgetIds ) {
            RemoteViews remoteViews = new RemoteViews(
                    context.getPackageName(),
                    R.layout.widget_graph);

            remoteViews.setImageViewBitmap(R.id.image_hello, FCC_Service.createGraphBitmap(context, FCC_Service.graphSize, FCC_Service.graphSize));

            // updateAppWidget replaces the whole view, removing any click intent until onReceive
            // adds it again.
            appWidgetManager.updateAppWidget( widgetId, remoteViews );
        }
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        // The base class routes update and enable broadcasts to onUpdate and onEnabled, so this
        // runs before the click intent is attached below.
        super.onReceive( context, intent );
        Log.d("GraphWidget", "onReceive: ");

        ComponentName thisWidget = new ComponentName( context.getPackageName(), getClass().getName() );
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );

        int[] widgetIds = appWidgetManager.getAppWidgetIds( thisWidget );

        for( int widgetId: widgetIds ) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_graph);

            Intent radioIntent = new Intent("ru.norrirel.flycontrolcenter.RADIO_TOGGLE");

            radioIntent.putExtra("radiotoggle", true);
            // Using widgetId as request code keeps one PendingIntent per widget, e.g. ids 5 and 7
            // get codes 5 and 7; FLAG_UPDATE_CURRENT refreshes the extra on an existing one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    widgetId,
                    radioIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            remoteViews.setOnClickPendingIntent(R.id.image_hello, pendingIntent);

            try {
                // A partial update merges the click intent into the existing views, keeping the
                // bitmap set by the full update.
                appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
