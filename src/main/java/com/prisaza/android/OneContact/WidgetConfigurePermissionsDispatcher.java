/*
 * Holds the contact-reading and phone-call permission names in a class that cannot be
 * instantiated.
 */
package com.prisaza.android.OneContact;

final class WidgetConfigurePermissionsDispatcher {
	private static final String[] PERMISSIONS = {
		"android.permission.READ_CONTACTS",
		"android.permission.CALL_PHONE"};


	private WidgetConfigurePermissionsDispatcher() {
	}
}
