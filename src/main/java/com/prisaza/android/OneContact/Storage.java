package com.prisaza.android.OneContact;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps each contact widget's WidgetConfig in "widget_pref", serialized and Base64-coded under
 * widget_contact_config_ plus the widget id.
 */
public class Storage {

	public static void saveWidgetConfig(Context context, int appWidgetId, WidgetConfig config) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(config);
			out.close();
			context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit()
					.putString("widget_contact_config_" + appWidgetId, new String(Base64Coder.encode(bytes.toByteArray()))).apply();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The widget's config, or null when none is saved or it cannot be read. */
	public static WidgetConfig loadWidgetConfig(Context context, int appWidgetId) {
		String saved = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).getString("widget_contact_config_" + appWidgetId, null);
		if (saved == null) return null;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64Coder.decode(saved)))) {
			return (WidgetConfig) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			return null;
		}
	}
}
