package com.prisaza.android.OneContact;

import java.io.Serializable;

/**
 * What a tap on the contact widget does: the number to call with type 1, or nothing (an empty
 * number, type 0).
 */
public class ActionData implements Serializable {
	String number;
	int type;

	public ActionData(String number, int type) {
		this.number = number;
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public int getType() {
		return type;
	}

	/** Back to no action. */
	public void clear() {
		number = "";
		type = 0;
	}
}
