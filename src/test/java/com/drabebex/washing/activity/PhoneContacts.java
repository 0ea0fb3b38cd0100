/*
 * A contacts provider whose query answers two lookups: the contact at URI gives its id and name,
 * and a phone lookup on Phone.CONTENT_URI for contact 7 gives one formatted number. Every other
 * URI or contact gets an empty cursor, and each write method does nothing.
 */
package com.drabebex.washing.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.Arrays;

/**
 * The phone's contacts, for the screens that pick one (host's part of the tests): one contact, 李四 (id 7),
 * whose number is written as people write it. Register with
 * Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY); the picker answers URI.
 */
public class PhoneContacts extends ContentProvider {
	static final Uri URI = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
	/**
	 * The same digits as the row's "138 0013-8001" with its space and dash removed.
	 */
	static final String NUMBER = "13800138001";

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		if (uri.equals(URI)) {
			MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
			c.addRow(new Object[]{7, "李四"});
			return c;
		}
		MatrixCursor c = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER});
		// Spaces are stripped before comparing, so "contact_id = 7" matches, and so does a
		// "contact_id=?" selection with the single argument "7".
		boolean seven = selection.replace(" ", "").equals(Phone.CONTACT_ID + "=7")
				|| (args != null && Arrays.asList(args).equals(Arrays.asList("7")));
		// Any other URI or contact gets the cursor with its two columns and no rows.
		if (uri.equals(Phone.CONTENT_URI) && seven) {
			c.addRow(new Object[]{7, "138 0013-8001"});
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		// Returning true marks the provider as loaded for Robolectric.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
