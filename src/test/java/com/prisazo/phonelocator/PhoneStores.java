/*
 * Prepares the simulated phone before each test and writes test data into it. setUp registers the
 * contacts, call log and SMS providers, marks external storage as mounted, runs AsyncTask work
 * inline, and clears two static MainFragmentActivity flags. The add methods then insert through
 * the application's ContentResolver, so the app reads the same rows the tests write.
 */
package com.prisazo.phonelocator;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import device.CallLogProvider;
import device.ContactsProvider;
import device.SmsProvider;

/**
 * The phone that the start and the tests run the app on: its stores registered, external storage
 * mounted, background loads run in place so each screen is filled when it is shown.
 */
public class PhoneStores {
	public static void setUp() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Background loads run on the calling thread, so a screen's lists are filled by the time
		// it is built.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// Static flags outlive a single test in the same JVM, so both are reset here to keep one
		// test's deletes and favourites from showing in the next.
		MainFragmentActivity.CONTACTED_ADDED = false;
		MainFragmentActivity.FAVOURATE_ADDED = false;
	}

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Builds one batch: a raw contact, a name row, and one phone row per number. Each data row
	 * points back to the id created by operation 0. Passing no numbers gives a contact with a name
	 * only.
	 */
	public static void addContact(String name, String... numbers) throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, name).build());
		for (String number : numbers) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, number).build());
		}
		// The whole batch goes to the contacts provider in one call; any exception it throws
		// passes straight up to the test.
		resolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	public static void addCall(String number, String name, int type, long date, int duration) {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, number);
		// The cached name may be null, which gives a call from a number with no name attached.
		call.put(CallLog.Calls.CACHED_NAME, name);
		call.put(CallLog.Calls.TYPE, type);
		call.put(CallLog.Calls.DATE, date);
		call.put(CallLog.Calls.DURATION, duration);
		resolver().insert(CallLog.Calls.CONTENT_URI, call);
	}

	public static void addSms(String address, String body, long date) {
		ContentValues sms = new ContentValues();
		// A null address is allowed, and MessagesTest uses it to store a draft.
		sms.put("address", address);
		sms.put("body", body);
		sms.put("date", date);
		// The "sms" authority here is the one setUp registered for SmsProvider.
		resolver().insert(Uri.parse("content://sms"), sms);
	}
}
