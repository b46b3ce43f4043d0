/*
 * Holds one phone number together with its provider type code and custom label.
 */
package com.prisaza.android.OneContact;

import android.content.Context;

public class PhoneInfo {
	protected String number;
	protected int type;
	protected String label;

	public PhoneInfo(String number, int type, String label) {
		this.number = number;
		this.type = type;
		this.label = label;
	}

	/**
	 * A non-empty custom label wins; otherwise type is a 1-based index into a string array
	 * resource, so type 2 gives labels[1], while 0 or out-of-range types give null.
	 */
	public String getTypeLabel(Context contex) {
		String rv = null;

		if (label != null && !label.isEmpty()) {
			rv = label;
		} else {
			String[] labels = contex.getResources().getStringArray(2130903140);
			if (type > 0 && type <= labels.length) {
				try {
					rv = labels[type - 1];
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return rv;
	}

	public String getNumber() {
		return number;
	}
}
