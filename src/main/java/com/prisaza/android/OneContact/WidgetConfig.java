/*
 * Serializable settings for one contact widget: the contact URI, an ActionData and an enabled
 * flag.
 */
package com.prisaza.android.OneContact;

import android.net.Uri;

import java.io.Serializable;

public class WidgetConfig implements Serializable {
	String uriString;
	ActionData action;
	public boolean enabled;

	public WidgetConfig(Uri uri, ActionData action, boolean enabled) {
		// The URI is kept as a string, and getUri parses a new Uri on each call.
		uriString = uri.toString();
		this.action = action;
		this.enabled = enabled;
	}

	public ActionData getAction() {
		return action;
	}

	public Uri getUri() {
		return Uri.parse(uriString);
	}
}
