/*
 * Configuration screen for a contact widget. setupPreferences builds the preference sections. When
 * a result comes back with RESULT_OK, onActivityResult passes its data URI through onContactPicked
 * to loadContact. loadContact stores the contact's settings, name and photo for the pending widget
 * id, refreshes the widget and rebuilds the preference screens.
 */
package com.prisaza.android.OneContact;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import app.util.AppUtils;

import widget.settings.ContactWidgetFragment;

import ru.norrirel.flycontrolcenter.widgets.FccWidgetConfig;
import ru.norrirel.flycontrolcenter.widgets.UtilsWidgets;

public class WidgetConfigure extends FccWidgetConfig {
    public static int requestCounter;
    Activity activity;
    ContactInfo contact = null;
    PhoneInfo[] phones = null;

    /**
     * Crops a bitmap to a circle: an anti-aliased filled circle is drawn on a transparent canvas,
     * and SRC_IN then keeps bitmap pixels only inside that circle. The radius is half the width,
     * so a 100x60 bitmap gets radius 50 centred at (50, 30) and is cut off at its top and bottom
     * edges.
     */
    static public Bitmap toCircle(Bitmap bitmap) {
        final Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return result;
    }

    @Override
    public void setupPreferences() {
        activity = this;
        showWidgetSettings();
        showContactSettings();

        showTextSettingsCompact(false, false, false, true);
        addPreferencesBackground(0);

        addPreferencesStyle();
    }

    protected void loadContact(Uri uri) {
        ContactInfo contactInfo = ContactInfo.load(this, uri);
        contact = contactInfo;

        Log.d("PrefContact", "loadContact start");

        // The target widget id is read from ContactWidgetFragment.pendingWidgetId rather than from
        // an intent extra.
        final int appWidgetId = ContactWidgetFragment.pendingWidgetId;

        phones = contactInfo.getPhones();
        // With no phone numbers the action keeps an empty number and code 0; otherwise it uses the
        // first listed number with code 1.
        ActionData actionData = new ActionData("", 0);
        if (phones != null && phones.length > 0) {
            actionData = new ActionData(phones[0].getNumber(), 1);
        }

        Log.d("PrefContact", "loadContact actionData = " + actionData);

        Log.d("PrefContact", "loadContact saveWidgetConfig");
        WidgetConfig widgetConfig = new WidgetConfig(contact.getUri(), actionData, true);
        Storage.saveWidgetConfig(this, appWidgetId, widgetConfig);

        SharedPreferences sp = this.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("widget_name_" + appWidgetId, contactInfo.getDisplayName());
        // Clears any stored primary text for this widget;
        // WidgetProviderWidget.getDefaultPrimaryText supplies the widget_name_ value written
        // above.
        editor.remove("widget_primary_text_" + appWidgetId);
        editor.apply();

        // The old photo file is deleted before the new contact's photo is saved under the same
        // name.
        AppUtils.deleteBitmap(this, "widget_icon_bitmap_original_filename_" + appWidgetId);
        Bitmap oricon = ContactInfo.loadPhoto(this, Long.valueOf(contactInfo.getId()).toString());
        AppUtils.saveBitmap(this, oricon, "widget_icon_bitmap_original_filename_" + appWidgetId);

        UtilsWidgets.refreshWidget(this, appWidgetId);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        Log.d("PrefContact", "loadContact done");

        // Returns RESULT_OK with the widget id, which the app widget host expects from a
        // configuration activity.
        setResult(RESULT_OK, resultValue);

        setupPreferences();
    }

    protected void onContactPicked(Uri uri) {
        Log.d("PrefContact", "Conf: onContactPicked");
        loadContact(uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PrefContact", "Conf: onActivityResult data = " + data + ", requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Any request code that comes back with RESULT_OK is treated as a contact pick.
        if (resultCode == RESULT_OK) {
            onContactPicked(data.getData());
        } else {
            Log.w("PrefContact", "Warning: activity result not ok");
        }
    }
}
