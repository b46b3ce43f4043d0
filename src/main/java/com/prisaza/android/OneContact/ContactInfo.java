/*
 * Holds one contact's id, display name, lookup URI and phone numbers, read from the Android
 * contacts provider. load queries the contact row and then its phone rows, turning them into
 * PhoneInfo objects; loadPhoto separately fetches the contact's photo as a Bitmap.
 */
package com.prisaza.android.OneContact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactInfo {
	protected long id;
	protected String displayName;
	protected Uri uri;
	protected PhoneInfo[] phones;

	public ContactInfo(long id, String name, Uri uri, PhoneInfo[] arr) {
		this.id = id;
		this.displayName = name;
		this.uri = uri;
		this.phones = arr;
	}

	/**
	 * Returns null when the query finds no row, because id then stays 0; a contact without phone
	 * numbers gets an empty phones array, not null.
	 */
	public static ContactInfo load(Context cntx, Uri uri) {
		final ContentResolver cresolver = cntx.getContentResolver();

		String name = "";
		Long id = (long) 0;
		Boolean hasPhone = false;
		Cursor cur = cresolver.query(uri, new String[] {
			Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER}, null, null, null);
		try {
			// Only the first row is read, so the URI is expected to name a single contact.
			if (cur.moveToFirst()) {
				id = cur.getLong(cur.getColumnIndex(Contacts._ID));
				name = cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME));
				hasPhone = cur.getInt(cur.getColumnIndex(Contacts.HAS_PHONE_NUMBER)) == 1;
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		if (id == 0) {
			return null;
		}

		ArrayList<PhoneInfo> arr;
		if (hasPhone) {
			arr = new ArrayList<PhoneInfo>(10);
			// Phone rows are matched by the contact id from the first query, and each number comes
			// with its type code and custom label.
			Cursor phones = cresolver.query(Phone.CONTENT_URI, new String[] {
				Phone.NUMBER, Phone.TYPE, Phone.LABEL},
				Phone.CONTACT_ID + " = ?", new String[] {id.toString()}, null);
			while (phones.moveToNext()) {
				String number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
				int type = phones.getInt(phones.getColumnIndex(Phone.TYPE));
				String label = phones.getString(phones.getColumnIndex(Phone.LABEL));

				arr.add(new PhoneInfo(number, type, label));
			}
			phones.close();
		} else {
			arr = new ArrayList<PhoneInfo>(0);
		}

		return new ContactInfo(id, name, uri, arr.toArray(new PhoneInfo[0]));
	}

	/**
	 * CONTACT_ID is appended as a path segment to the contacts content URI; the result is null
	 * when the contact has no photo stream or the stream cannot be decoded.
	 */
	public static Bitmap loadPhoto(Context cntx, String CONTACT_ID) {
		Bitmap rv = null;

		ContentResolver contentResolver = cntx.getContentResolver();
		Uri uri = Uri.withAppendedPath(Contacts.CONTENT_URI, CONTACT_ID);

		if (uri != null) {
			InputStream input = Contacts.openContactPhotoInputStream(contentResolver, uri);
			if (input != null) {
				try {
					rv = BitmapFactory.decodeStream(input);
				} finally {
					// The stream is closed even if decoding throws; a failure to close is only
					// logged.
					try {
						input.close();
					} catch (IOException e) {
						Log.d("OneContact", "Could not close photo stream");
					}
				}
			}
		} else {
			Log.d("OneContact", "No photo Uri");
		}

		return rv;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public long getId() {
		return id;
	}

	public Uri getUri() {
		return uri;
	}

	public PhoneInfo[] getPhones() {
		return phones;
	}
}
